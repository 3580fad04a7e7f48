/*
 * Serializable shared state for period processing. It holds the previous Period and a lazily
 * created attribute map that processing steps read and write by name.
 */
package cn.mimetia.echart.core.model.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PeriodHandleContext implements Serializable{
	private static final long serialVersionUID = 8124626809062997667L;
	private Period last;
	//数据处理共享，一致性数据
	private Map<String, Object> attrs;
	public void setAttr(String name,Object value) {
		getAndInitAttrs().put(name, value);
	}
	private Map<String, Object> getAndInitAttrs() {
		if(this.attrs==null) {attrs = new HashMap<>(); }
		return this.attrs;
	}
	/**
	 * A null or empty name returns null without touching the map. Because setAttr accepts any
	 * name, a value stored under an empty name can never be read back here.
	 */
	public Object getAttr(String name) {
		if(this.attrs==null||StringUtils.isEmpty(name)) {return null;}
		return attrs.get(name);
	}
	
	public Period getLast() {return last;}
	public void setLast(Period last) {this.last = last;}
}
