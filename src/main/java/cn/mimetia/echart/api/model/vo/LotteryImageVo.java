/*
 * Serializable record of one recognition result: the sending device, a content hash, the lottery
 * and period, and the recognized data as one string. Only plain get/set; nothing here checks hcode
 * against data.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 开奖彩图VO对象
 */
public class LotteryImageVo implements Serializable{

	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 5373676910702236177L;
	//识别设备编号
	private String deviceId;
	//识别加密的内容hash
	private String hcode;
	//彩种id
	private String lotteryId;
	//期号
	private String pcode;
	//识别到的内容
	private String data;
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getHcode() {
		return hcode;
	}
	public void setHcode(String hcode) {
		this.hcode = hcode;
	}
	public String getLotteryId() {
		return lotteryId;
	}
	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}
	public String getPcode() {
		return pcode;
	}
	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	
}
