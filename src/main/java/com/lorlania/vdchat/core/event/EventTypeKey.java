/*
 * String constants naming the client lifecycle and login stages, such as QR-code scanning,
 * confirmation, success, failure and shutdown.
 */
package com.lorlania.vdchat.core.event;

public interface EventTypeKey {
	/**
	 * 登录成功
	 */
	String LOGIN_SUCCESS = "LOGIN_SUCCESS";
	/**
	 * 登录失败
	 */
	String LOGIN_ERROR = "LOGIN_ERROR";
	/**
	 * 正在关闭
	 */
	String CLOSING = "CLOSING";
	/**
	 * 已经关闭
	 */
	String CLOSED = "CLOSED";
	/**
	 * 登录前
	 */
	String BEFORE_LOGIN = "BEFORE_LOGIN";
	/**
	 * 等待扫码登录
	 */
	String WAIT_SCAN_LOGIN = "WAIT_SCAN_LOGIN";
	/**
	 * 等待确认登录
	 */
	String WAIT_CONFIRM_LOGIN = "WAIT_CONFIRM_LOGIN";
	/**
	 * 保存登录二维码图片
	 */
	String SAVE_LOGIN_IMG = "SAVE_LOGIN_IMG";
}
