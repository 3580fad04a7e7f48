/*
 * Serializable value for one drawn code. It keeps the raw code string, an optional integer form
 * and position, three flag booleans, three int counters and a lazily created attribute map for
 * extra values. Setters store values exactly as given, and nothing derives intCode from code.
 */
package cn.mimetia.echart.core.model.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OpenCode implements Serializable{
	private static final long serialVersionUID = 5931046025041514161L;
	private Integer order;
	private String code;
	private Integer intCode;
	/**
	 * The flags are boxed Booleans that default to false, so they read false until set, but a
	 * setter can still store null.
	 */
	private Boolean isCh = false,isLc = false, isLh= false;
	private Map<String, Object> attrs;
	private int cxcs;
	private int lcxh;
	private int lczs;
	public int getLczs() {
		return lczs;
	}
	public void setLczs(int lczs) {
		this.lczs = lczs;
	}
	public int getLcxh() {
		return lcxh;
	}
	public void setLcxh(int lcxh) {
		this.lcxh = lcxh;
	}
	public Boolean getIsLc() {
		return isLc;
	}
	public void setIsLc(Boolean isLc) {
		this.isLc = isLc;
	}
	public int getCxcs() {
		return cxcs;
	}
	public void setCxcs(int cxcs) {
		this.cxcs = cxcs;
	}
	public OpenCode() {
		super();
	}
	/**
	 * Only code is set; intCode and order stay null and the counters stay 0.
	 */
	public OpenCode(String code) {
	super();
	this.code = code;
}
	public void setCode(String code) {
		this.code = code;
	}
	public Integer getIntCode() {return intCode;}
	public void setIntCode(Integer intCode) { this.intCode = intCode; }
	public Integer getOrder() {return order;}
	public void setOrder(Integer order) {this.order = order;}
	public String getCode() {return code;}

	public Boolean getIsCh() {return isCh;}
	public void setIsCh(Boolean isCh) {this.isCh = isCh;}
	public Boolean getIsLh() {return isLh;}
	public void setIsLh(Boolean isLh) {this.isLh = isLh;}

	public Map<String, Object> getAttrs() {return attrs;}
	public void setAttrs(Map<String, Object> attrs) {this.attrs = attrs;}

	/**
	 * The map is created on the first write, so an instance that never stores an attribute keeps
	 * attrs null and getAttrs returns null.
	 */
	public void setAttr(String name,Object value) {
		if(attrs==null) { attrs = new HashMap<>();}
		this.attrs.put(name, value);
	}
	/**
	 * Returns null both for a missing name and when no attribute was ever set.
	 */
	public Object getAttr(String name) {
		if(attrs==null) {return null;}
		return this.attrs.get(name);
	}
}
