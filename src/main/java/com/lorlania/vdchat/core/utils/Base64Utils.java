package com.lorlania.vdchat.core.utils;

import java.nio.charset.Charset;

import org.apache.commons.codec.Charsets;
import org.apache.commons.codec.binary.Base64;

/**
 * 参考:org.apache.commons.codec.binary
 */
public class Base64Utils {
	/**
	 * The UTF-8 encoding. Each Platform should support this encoding.
	 */
	private static final String CHARSET_NAME_UTF8 = "UTF-8";

	/**
	 * The UTF-8 Charset.
	 *
	 */
	private static final Charset CHARSET_UTF8 = Charsets.toCharset(CHARSET_NAME_UTF8);

	/**
	 * Encodes a String using the UTF-8 encoding.
	 *
	 * @param string The String to encode
	 * @return The UTF-8 encoded bytes
	 */
	private static byte[] getBytesUtf8(String string) {
		// Null in, null out. UTF-8 changes only non-ASCII input, since Base64 characters are
		// ASCII.
		return string == null ? null : string.getBytes(CHARSET_UTF8);
	}

	/**
	 * Constructs a {@link String} from bytes using the UTF-8 encoding.
	 *
	 * @param bytes The bytes to construct a String from.
	 * @return A new <code>String</code> decoded from the specified array of bytes using the UTF-8 charset.
	 */
	private static String newStringUtf8(final byte[] bytes) {
		return bytes == null ? null : new String(bytes, CHARSET_UTF8);
	}

	/**
	 * Decodes a BASE64 encoded byte array.
	 *
	 * @param base64Data Byte array containing Base64 data to be decoded.
	 * @return A byte array containing binary data.
	 */
	public static byte[] decode(final byte[] base64Data) {
		return Base64.decodeBase64(base64Data);
	}

	/**
	 * Decodes a Base64 String into bytes.
	 *
	 * @param base64String A Base64 String to be decoded.
	 * @return A byte array containing binary data.
	 */
	public static byte[] decode(final String base64String) {
		// A null string reaches decodeBase64 as null bytes. The decoder skips characters outside
		// the Base64 alphabet, such as line breaks.
		return Base64.decodeBase64(getBytesUtf8(base64String));
	}

	/**
	 * Encodes binary data using the base64 algorithm but does not chunk the output.
	 *
	 * @param binaryData binary data to encode
	 * @return byte[] containing Base64 characters in their UTF-8 representation.
	 */
	public static byte[] encode(final byte[] binaryData) {
		// Output is one unbroken run with no line separators. Each 3 input bytes become 4
		// characters, so 5 bytes become 8 characters ending in one "=".
		return Base64.encodeBase64(binaryData);
	}

	/**
	 * @param binaryData binary data to encode
	 * @return String of Base64 characters, not chunked
	 */
	public static String encodeString(byte[] binaryData) {
		// Base64 output is pure ASCII, so reading it back as UTF-8 gives the same characters.
		return newStringUtf8(Base64.encodeBase64(binaryData));
	}
}
