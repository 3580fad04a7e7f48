/*
 * Groups a base request, a message payload of any type and an integer scene value into one object,
 * with plain getters and setters.
 */
package com.lorlania.vdchat.wx.vo;

public class WxMsgRequest {
	private WxBaseRequest BaseRequest;
	private Object Msg;
	private int Scene;
	public WxBaseRequest getBaseRequest() {
		return BaseRequest;
	}
	public void setBaseRequest(WxBaseRequest baseRequest) {
		BaseRequest = baseRequest;
	}
	public int getScene() {
		return Scene;
	}
	public void setScene(int scene) {
		Scene = scene;
	}
	public Object getMsg() {
		return Msg;
	}
	public void setMsg(Object msg) {
		Msg = msg;
	}
}
