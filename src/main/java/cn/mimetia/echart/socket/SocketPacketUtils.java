/*
 * Builds and parses the socket wire frame. A frame is a 4-byte body length, a 4-byte command type,
 * then the UTF-8 JSON body. JSON is written and read by one shared Gson that uses a millisecond
 * date pattern. Packing serializes the object and writes the header in front of it. Unpacking
 * reads the header, rejects bodies over 20 MB and copies the body, and the typed variants then
 * decode that body as JSON.
 */
package cn.mimetia.echart.socket;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.socket.model.vo.SocketPacket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.mina.core.buffer.IoBuffer;

public class SocketPacketUtils {
	public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();
	private static final String CHARSET_NAME = "UTF-8";
	private static final int DATA_MAX_LENGTH = 20 * 1024 * 1024;//最大数据大小20M

	/**
	 * 获取json数据包
	 */
	public static byte[] getPacket(int cmdType, Object data) {
		byte[] cmdBytes;
		String commandStr = gson.toJson(data);
		try {
			cmdBytes = commandStr.getBytes(CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			cmdBytes = commandStr.getBytes();
			e.printStackTrace();
		}
		// The buffer holds exactly the header plus the body, so array() is the whole frame; a
		// 7-byte JSON body gives a 15-byte array that starts with length 7 and then the type.
		IoBuffer packetIoBuffer = IoBuffer.allocate(cmdBytes.length + 8);
		packetIoBuffer.putInt(cmdBytes.length);
		packetIoBuffer.putInt(cmdType);
		packetIoBuffer.put(cmdBytes);
		return packetIoBuffer.array();
	}

	/**
	 * 获取json数据包
	 */
	public static byte[] getPacket(Cmd cmd) {
		return getPacket(cmd.getType(), cmd);
	}

	/**
	 * 解包工具
	 */
	public static SocketPacket unpacket(IoBuffer reqBuffer) {
		// Reads from the current position and moves past the 8-byte header and the body, so the
		// whole frame must already be in the buffer.
		int length = reqBuffer.getInt();
		if (length > DATA_MAX_LENGTH) {
			throw new RuntimeException("数据大小超过限制：length：" + length);
		}
		int type = reqBuffer.getInt();
		byte[] data = new byte[length];
		reqBuffer.get(data);
		return new SocketPacket(length, type, data);
	}

	/**
	 * 解包工具，转为JsonStr核心代码
	 */
	public static String unpacketToStr(IoBuffer reqBuffer) {
		SocketPacket socketPacket = unpacket(reqBuffer);
		String jsonEntityStr;
		try {
			jsonEntityStr = new String(socketPacket.getData(), CHARSET_NAME);
		} catch (Exception e) {
			jsonEntityStr = new String(socketPacket.getData());
			e.printStackTrace();
		}
		return jsonEntityStr;
	}

	public static <T> T unpacket(IoBuffer reqBuffer, Class<T> clazz) {
		String jsonEntityStr = unpacketToStr(reqBuffer);
		return gson.fromJson(jsonEntityStr, clazz);
	}

	public static <T> Cmd<T> unpacketToCmd(IoBuffer reqBuffer, Type type) {
		SocketPacket socketPacket = unpacket(reqBuffer);
		String jsonEntityStr;
		try {
			jsonEntityStr = new String(socketPacket.getData(), CHARSET_NAME);
		} catch (Exception e) {
			jsonEntityStr = new String(socketPacket.getData());
			e.printStackTrace();
		}
		Object obj = gson.fromJson(jsonEntityStr, type);
		// A body that parsed into a Cmd is returned as is; any other value is wrapped with the
		// type taken from the frame header.
		if (obj instanceof Cmd) {
			return (Cmd<T>) obj;
		} else {
			return new Cmd<T>(socketPacket.getCmdType(), (T) obj);
		}
	}
}
