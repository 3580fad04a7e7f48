/*
 * Declares a response type that carries no fields or methods.
 */
package com.lorlania.vdchat.wx.vo;

public class WxResponse {

}
