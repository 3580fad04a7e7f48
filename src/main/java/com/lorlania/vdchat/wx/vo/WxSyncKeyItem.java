/*
 * Holds one sync key pair: an integer key with a long value.
 */
package com.lorlania.vdchat.wx.vo;

public class WxSyncKeyItem {
	private int Key;
	private long Val;
	public int getKey() {
		return Key;
	}
	public void setKey(int key) {
		Key = key;
	}
	public long getVal() {
		return Val;
	}
	public void setVal(long val) {
		Val = val;
	}
	
}
