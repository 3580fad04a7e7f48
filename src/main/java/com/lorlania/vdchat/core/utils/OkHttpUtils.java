/*
 * Helpers for reading OkHttp response bodies.
 */
package com.lorlania.vdchat.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {

	public static void closeQuietly(Response response) {
		response.body().close();
		response.close(); 
	}
	/**
	 * Reads the whole body, and the finally block closes the response even when reading throws.
	 */
	public static String string(Response response) throws IOException {
		ResponseBody body = response.body();
		try {
			return body.string();
		} finally {
			closeQuietly(response);
		}
	}

	public static byte[] bytes(Response response) throws IOException {
		ResponseBody body = response.body();
		try {
			return body.bytes();
		} finally {
			closeQuietly(response);
		}
	}

	/**
	 * Unlike string and bytes, leaves the response open; the caller must close the returned stream
	 * when done.
	 */
	public static InputStream byteStream(Response response) throws IOException {
		return response.body().byteStream();
	}

	public static Reader charStream(Response response) throws IOException {
		return response.body().charStream();
	}
}
