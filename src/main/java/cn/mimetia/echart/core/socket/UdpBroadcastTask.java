/*
 * Every 10 seconds, broadcasts a discovery command (code 201) to UDP port 16887 that describes
 * this device and its current lottery, user and chart settings. A reply is decoded as
 * Cmd<SocketClientInfo> and handed to the cmd socket executer. The broadcast runs on its own
 * thread, but doTask joins it, so each run blocks for up to the 10-second receive timeout.
 * afterLoadBean must supply the collaborators before the first run.
 */
package cn.mimetia.echart.core.socket;

import cn.mimetia.echart.api.handler.CmdSocketExecuterAdapter;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.key.SystemConfKey;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.task.AbstractTimerTask;
import cn.mimetia.echart.socket.SocketClientInfo;
import cn.mimetia.echart.socket.SocketPacketUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.mina.core.buffer.IoBuffer;

//udp广播
public class UdpBroadcastTask extends AbstractTimerTask implements AfterLoadBeanAware{
	private static final int FIXED_DELAY = 10;//10秒运行一次
	private static final int PORT = 16887; //服务器端口
	/**
	 * Gson type token that keeps the generic SocketClientInfo type when the reply is decoded.
	 */
	private static final Type MSG_TYPE = new TypeToken<Cmd<SocketClientInfo>>() {}.getType();
	/**
	 * Resolved once and then cached, so later changes to the configured address are not seen
	 * through this getter.
	 */
	private InetAddress broadcastAddr;
	
	private NativeDataHandler nativeDataHandler;
	private UserConfHandler userConfHandler;
	/**
	 * Built once and reused: the device fields are fixed on the first build, and the per-run
	 * fields are rewritten on every call.
	 */
	private Cmd<HashMap<String,Object>>cmd;
	private CmdSocketExecuterAdapter cmdSocketExecuterAdapter;
	private SystemConfHandler systemConfHandler;
	private VariableService variableService;
	
	
	public VariableService getVariableService() {
		return variableService;
	}

	public CmdSocketExecuterAdapter getCmdSocketExecuterAdapter() {
		return cmdSocketExecuterAdapter;
	}


	public UserConfHandler getUserConfHandler() {
		return userConfHandler;
	}


	public InetAddress getBroadcastAddr() throws UnknownHostException{
		if(broadcastAddr == null){
			broadcastAddr = InetAddress.getByName(systemConfHandler.getString(SystemConfKey.BROADCAST_ADDR, "255.255.255.255"));
		}
		return broadcastAddr;
	}
	
	@Override
	protected int getFixedDelay() {
		return FIXED_DELAY;//10 second
	}

	@Override
	protected void doTask() {
		init();
		byte[] msg = SocketPacketUtils.getPacket(getCmd());
		UdpBroadcast broadcast = new UdpBroadcast(PORT,msg);
		Thread broadcastThread = new Thread(broadcast);
		broadcastThread.start();
		
		try {
			// The join makes sure the receive or its timeout has finished before the reply packet
			// is read.
			broadcastThread.join();
			DatagramPacket dp = broadcast.getReceiveDataPacket();//返回数据
			if(dp != null) {
				// The wrapped buffer is the whole 2048-byte read buffer, including bytes past the
				// reply's actual length.
				Cmd<SocketClientInfo> res = SocketPacketUtils.unpacketToCmd(IoBuffer.wrap(dp.getData()), MSG_TYPE);
				System.out.println("本机本地IP："+res.getData().getIp()+",端口:"+res.getData().getPort());
				// A null session is passed because the reply arrives outside any MINA session.
				cmdSocketExecuterAdapter.execute(null, res);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private Cmd<HashMap<String, Object>> getCmd(){
		HashMap<String, Object> data;
		// tcpPort and updPort both advertise 16888, the default port of the TCP and UDP servers.
		if(cmd == null){
			cmd = new Cmd<HashMap<String,Object>>(201);
			data = new HashMap<String, Object>();			
			data.put("tcpPort", 16888);
			data.put("updPort", 16888);
			data.put("deviceId", nativeDataHandler.getDeviceId());
			data.put("hcode", nativeDataHandler.getHcode());
			data.put("clientType", nativeDataHandler.getClientType());
			cmd.setData(data);
			
		}else{
			data = cmd.getData();
		}
		//配置给服务器的任务id
		data.put("lotteryId", getUserConfHandler().getString("lotteryId", ""));
		//userId
		data.put("userId", systemConfHandler.getString("userId", ""));
		//chartId
		data.put("chartId", getUserConfHandler().getString("chartId", ""));
		//是否显示直播
		data.put("showVideo", getUserConfHandler().getBoolean("showVideo", false));
		
		//本机socket端口
		SocketClientInfo localInfo = this.getVariableService().getAttr("localSocketClientInfo");
		// Added only once the localSocketClientInfo attribute exists; because the map is reused,
		// the last port stays in it even if the attribute later goes away.
		if(localInfo != null) {
			data.put("localUdpPort", localInfo.getPort());
		}
		
		return cmd;
	}
	
	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		nativeDataHandler = beanFactory.getBean("nativeDataHandler", NativeDataHandler.class);
		systemConfHandler = beanFactory.getBean("systemConfHandler", SystemConfHandler.class);
		userConfHandler = beanFactory.getBean("userConfHandler", UserConfHandler.class);
		cmdSocketExecuterAdapter = beanFactory.getBean("cmdSocketExecuterAdapter", CmdSocketExecuterAdapter.class);
		variableService = beanFactory.getBean("variableService", VariableService.class);
	}

}
