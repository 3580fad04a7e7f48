/*
 * Contract for storing and reading a client's login image and user image. Each image can be saved
 * from base64 text, a byte array or a stream, and read back in any of those three forms.
 */
package com.lorlania.vdchat.core.handler;

import com.lorlania.vdchat.core.client.ChatClient;

import java.io.InputStream;

public interface LoginImgHandler {
	void saveLogin(ChatClient client, String base64) throws Exception;

	void saveLogin(ChatClient client, byte[] data) throws Exception;

	void saveLogin(ChatClient client, InputStream in) throws Exception;

	void saveUser(ChatClient client, String base64) throws Exception;

	void saveUser(ChatClient client, byte[] data) throws Exception;

	void saveUser(ChatClient client, InputStream in) throws Exception;

	/**
	 * Only the login image has a clear method; nothing here clears the user image.
	 */
	void clearLogin(ChatClient client) throws Exception;

	byte[] getLoginBytes(ChatClient client) throws Exception;

	byte[] getUserBytes(ChatClient client) throws Exception;

	InputStream getLoginStream(ChatClient client, InputStream defaultInstream) throws Exception;

	InputStream getUserStream(ChatClient client, InputStream uploadUserImgIn) throws Exception;

	String getLoginBase64(ChatClient client) throws Exception;

	String getUserBase64(ChatClient client) throws Exception;
}
