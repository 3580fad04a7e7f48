package cn.mimetia.echart.socket;

import java.io.Serializable;

/**
 * Address of this device as seen by a LAN peer (reply to the UDP broadcast).
 */
public class SocketClientInfo implements Serializable {
    private static final long serialVersionUID = -2515839467127706322L;
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
