package cn.mimetia.echart;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import standin.BackendStandIn;

/** The app's socket frames, as a client on this machine sends them: int length, int type, UTF-8 JSON. */
public class Frames {

    public static byte[] frame(int type, String json) throws Exception {
        return BackendStandIn.frame(type, json);
    }

    /** "type json" of the frame read from the stream. */
    public static String read(DataInputStream in) throws Exception {
        byte[] body = new byte[in.readInt()];
        int type = in.readInt();
        in.readFully(body);
        return type + " " + new String(body, StandardCharsets.UTF_8);
    }

    /** Sends the frames over one TCP connection and reads one answer. */
    public static String tcp(int port, byte[]... frames) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(10000);
            for (byte[] frame : frames) {
                socket.getOutputStream().write(frame);
            }
            return read(new DataInputStream(socket.getInputStream()));
        }
    }

    public static String udp(int port, byte[] frame) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(2000);
            socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), port));
            return read(receive(socket));
        }
    }

    public static DataInputStream receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
        socket.receive(packet);
        return new DataInputStream(new java.io.ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
    }
}
