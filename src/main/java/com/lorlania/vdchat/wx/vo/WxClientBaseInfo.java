/*
 * Keeps the client's login state: session keys, tickets, user number, device ID and the sync key.
 * The sync key is held both as objects and as a bar-joined string, and the map setter builds both
 * in one step so they match.
 */
package com.lorlania.vdchat.wx.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WxClientBaseInfo {
	private String skey;
	private String sid; 
	private long uin;
	private String passTicket;
	private String deviceId;
	private WxSyncKey syncKey;
	private String syncKeyStr;
	private String webwxDataTicket;
	private String webwxAuthTicket;
	
	public WxSyncKey getSyncKey() {
		return syncKey;
	}
	public void setSyncKey(WxSyncKey syncKey) {
		this.syncKey = syncKey;
	}
	/**
	 * Rebuilds the sync key from a decoded map whose "List" holds entries with Double "Key" and
	 * "Val" values. The existing item list is cleared and refilled in place, so a reference taken
	 * from getList sees the new items.
	 */
	public void setSyncKey(Map syncKey) {
		if (this.syncKey == null) {
			this.syncKey = new WxSyncKey();
			List<WxSyncKeyItem> list = new ArrayList<>();
			this.syncKey.setList(list);
			this.syncKey.setCount(0);
		}
		List<WxSyncKeyItem> list = this.syncKey.getList();
		list.clear();
		List<Map> syncKeys = (List)syncKey.get("List");
		StringBuilder syncKeyBuilder = new StringBuilder(); 
		// A missing or empty list leaves the string empty and the count at zero.
		if (syncKeys != null && !syncKeys.isEmpty()) {
			for (Map item : syncKeys) {
				WxSyncKeyItem ki = new WxSyncKeyItem();
				ki.setKey(((Double)item.get("Key")).intValue());
				ki.setVal(((Double)item.get("Val")).longValue());
				list.add(ki);
				// Two items {1,100} and {2,200} give "1_100|2_200|", and the trailing bar is
				// dropped below.
				syncKeyBuilder.append(ki.getKey()).append("_").append(ki.getVal()).append("|");
			}
			syncKeyBuilder.deleteCharAt(syncKeyBuilder.length()-1);
		}
		this.syncKeyStr = syncKeyBuilder.toString();
		this.syncKey.setCount(list.size());
	}
	public String getSyncKeyStr() {
		return syncKeyStr;
	}
	public String getWebwxDataTicket() {
		return webwxDataTicket;
	}
	public void setWebwxDataTicket(String webwxDataTicket) {
		this.webwxDataTicket = webwxDataTicket;
	}
	public String getWebwxAuthTicket() {
		return webwxAuthTicket;
	}
	public void setWebwxAuthTicket(String webwxAuthTicket) {
		this.webwxAuthTicket = webwxAuthTicket;
	}
	public String getSkey() {
		return skey;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public long getUin() {
		return uin;
	}
	public void setUin(long uin) {
		this.uin = uin;
	}
	public String getPassTicket() {
		return passTicket;
	}
	public void setPassTicket(String passTicket) {
		this.passTicket = passTicket;
	}
	public String getDeviceId() {
		if (deviceId == null) {
			// Unlike WxBaseRequest, every dot is removed and there is no length cap, so 0.5234
			// gives "e05234".
			deviceId = "e" + Math.random();
			deviceId = deviceId.replace(".", "");
		}
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
