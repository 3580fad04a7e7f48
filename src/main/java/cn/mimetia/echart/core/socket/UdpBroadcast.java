package cn.mimetia.echart.core.socket;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.key.SystemConfKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UdpBroadcast implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(UdpBroadcast.class);
    /**
     * Backs the packet only at first; setData swaps in dataBytes, so the payload is not limited to
     * 2048 bytes.
     */
    private byte[] sendBuffer = new byte[MAX_DATA_PACKET_LENGTH];
    /**
     * Replies longer than 2048 bytes are cut to this length by receive.
     */
    private byte[] readBuffer = new byte[MAX_DATA_PACKET_LENGTH];

    private byte[] dataBytes;
    private int port = 0;

	/**
	 * 超时
	 */
	private final static int SO_TIMEOUT = 10 * 1000;//10秒超时
	private final static int MAX_DATA_PACKET_LENGTH = 2048;

	private DatagramPacket receiveDataPacket;
	
	public UdpBroadcast(int port, byte[] dataBytes) {
		this.dataBytes = dataBytes;
		this.port = port;
	}

	public DatagramPacket getReceiveDataPacket() {
		return receiveDataPacket;
	}
	
	public void run() {
		DatagramSocket ds = null;
		try {
			ds = new DatagramSocket();
			ds.send(createDatagramPacket());//发送数据
			DatagramPacket dp = new DatagramPacket(readBuffer,readBuffer.length);
			// Set before receive, so silence ends in a timeout exception that the catch treats as
			// "no reply".
			ds.setSoTimeout(SO_TIMEOUT);
			ds.receive(dp);//接收服务端数据
			this.receiveDataPacket = dp;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				// 超时为无回复，其他为发送出错
				logger.debug("UDP广播出错或无回复:" + e);
			}
		}
		// Reached on success and on failure, so the socket is always closed.
		if(ds != null){
			try {
				ds.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	private DatagramPacket createDatagramPacket() throws UnknownHostException {
		final DatagramPacket datagramPacket = new DatagramPacket(sendBuffer, sendBuffer.length);
		datagramPacket.setData(dataBytes);
		datagramPacket.setLength(dataBytes.length);
		datagramPacket.setPort(port);
		datagramPacket.setAddress(getBroadcastAddr());
		return datagramPacket;
	}
	
	private InetAddress getBroadcastAddr() throws UnknownHostException{
		// The address is looked up from configuration on each broadcast, so a change takes effect
		// on the next send.
		SystemConfHandler systemConfHandler = BeanFactoryUtils.getBeanFactory().getBean("systemConfHandler", SystemConfHandler.class);
		return InetAddress.getByName(systemConfHandler.getString(SystemConfKey.BROADCAST_ADDR, "255.255.255.255"));
	}
}
