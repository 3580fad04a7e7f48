/*
 * Holds sync key items next to a separately stored count; nothing here keeps the count equal to
 * the list size.
 */
package com.lorlania.vdchat.wx.vo;

import java.util.List;

public class WxSyncKey {
	private int Count;
	private List<WxSyncKeyItem> List;
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public List<WxSyncKeyItem> getList() {
		return List;
	}
	public void setList(List<WxSyncKeyItem> list) {
		List = list;
	}
	
}
