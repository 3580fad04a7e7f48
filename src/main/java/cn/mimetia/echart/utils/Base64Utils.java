/*
 * Wraps Commons Codec Base64 with UTF-8 conversion for string input and output, plus a pair of
 * helpers that swap characters and percent-encode a Base64 string and then reverse it.
 */
package cn.mimetia.echart.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.commons.codec.Charsets;
import org.apache.commons.codec.binary.Base64;

/**
 * 功能说明：Base64编码工具类
 */
public class Base64Utils {
	private static final String CHARSET_NAME_UTF8 = "UTF-8";
	private static final Charset CHARSET_UTF8 = Charsets
			.toCharset(CHARSET_NAME_UTF8);

	/**
	 * A null input passes through as null instead of throwing, so decode(String) hands null to the
	 * codec.
	 */
	private static byte[] getBytesUtf8(String string) {
		return (string == null) ? null : string.getBytes(CHARSET_UTF8);
	}

	private static String newStringUtf8(byte[] bytes) {
		return (bytes == null) ? null : new String(bytes, CHARSET_UTF8);
	}

	public static byte[] decode(byte[] base64) {
		return Base64.decodeBase64(base64);
	}

	public static byte[] decode(String string) {
		return Base64.decodeBase64(getBytesUtf8(string));
	}

	public static byte[] encode(byte[] binaryData) {
		return Base64.encodeBase64(binaryData);
	}

	public static String encodeString(byte[] binaryData) {
		return newStringUtf8(Base64.encodeBase64(binaryData));
	}

	public static String urlEncode(String strbase64) throws Exception {
		strbase64 = strbase64.replace("+", "-");
		strbase64 = strbase64.replace("\\", "_");
		return URLEncoder.encode(strbase64, "UTF-8");
	}

	/**
	 * Reverses urlEncode in the opposite order: it percent-decodes first, then maps minus back to
	 * plus and underscore back to backslash.
	 */
	public static String urlDecode(String str) throws Exception {
		String strOut = URLDecoder.decode(str, "UTF-8");
		strOut = strOut.replace("-", "+");
		strOut = strOut.replace("_", "\\");
		return strOut;
	}
}
