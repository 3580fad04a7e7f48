/*
 * Serializable map of client attributes keyed by any object; serialization only succeeds if every
 * stored key and value is serializable.
 */
package com.lorlania.vdchat.core.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端上下文，用于保存客户端全部属性
 */
public class ClientContext implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 属性
	 */
	private Map<Object, Object> attrs = new HashMap<>();

	public Map<Object, Object> getAttrs() {
		return attrs;
	}

	/**
	 * Replaces the backing map; passing null makes later get and set throw.
	 */
	public void setAttrs(Map<Object, Object> attrs) {
		this.attrs = attrs;
	}


	public Object get(Object name) {
		return this.attrs.get(name);
	}

	public void set(Object name, Object value) {
		this.attrs.put(name, value);
	}

}
