/*
 * Holds the device, session and user identifiers sent with a request, and creates a device ID on
 * first read when none was set.
 */
package com.lorlania.vdchat.wx.vo;

public class WxBaseRequest {
	private String DeviceId;//设备ID
	private String Skey;
	private String Sid; //会话ID，
	private long Uin;//自己用户ID..
	public String getDeviceId() {
		// The ID is filled lazily, once: a random 0.5234 gives "e5234", and longer results are cut
		// to 16 characters.
		if (DeviceId == null) {
			DeviceId = "e" + Math.random();
			DeviceId = DeviceId.replace("0.", "");
			if (DeviceId.length() >16) {
				DeviceId = DeviceId.substring(0,16);
			}
		}
		return DeviceId;
	}
	public String getSkey() {
		return Skey;
	}
	public void setSkey(String skey) {
		Skey = skey;
	}
	public String getSid() {
		return Sid;
	}
	public void setSid(String sid) {
		Sid = sid;
	}
	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
	public long getUin() {
		return Uin;
	}
	public void setUin(long uin) {
		Uin = uin;
	}
	
}
