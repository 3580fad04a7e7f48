package cn.mimetia.echart.socket.model.vo;

/**
 * One unpacked frame: body length, command type and the raw UTF-8 body.
 */
public class SocketPacket {
    private int length;
    private int cmdType;
    private byte[] data;

    public SocketPacket(int length, int cmdType, byte[] data) {
        this.length = length;
        this.cmdType = cmdType;
        this.data = data;
    }

    public int getLength() {
        return length;
    }

    public int getCmdType() {
        return cmdType;
    }

    public byte[] getData() {
        return data;
    }
}
