/*
 * Serializable record of one period: its codes, charts, numeric statistics and string summaries,
 * plus a lazily created attribute map. It satisfies OpenCodesAware through getOpenCodes, setAttr
 * and getAttr. Open codes are held in three forms, a string list, an OpenCode list and a map keyed
 * by string. Each form is set independently, and nothing here keeps the three in step.
 */
package cn.mimetia.echart.core.model.vo;

import cn.mimetia.echart.api.aware.OpenCodesAware;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Period implements Serializable,OpenCodesAware{
	private static final long serialVersionUID = 8148271462918701244L;
	private Map<String,ChartType> chartMap;
	/**
	 * getOpenCode looks entries up by the decimal string of an Integer, so keys must be stored in
	 * that form to be found.
	 */
	private Map<String,OpenCode> openCodeMap;
	private List<OpenCode> openCodeList;
	//分析扩展,所有期号中的定值，线图对象等
	private Map<String, Object> attrs;
	/**
	 * The statistic fields are boxed and start null, so unboxing an unset one throws
	 * NullPointerException.
	 */
	private Integer sum, xsQty, kd, hz, hzws, zsQty, dsQty, qsQty, osQty, hsQty, lhQty, chQty, snum;
	private String dxb,  qob;
	private List<String> openCodes;
	
	public String getScode() {return scode;}
	public void setScode(String scode) {this.scode = scode;}
	public Integer getSnum() {return snum;}
	public void setSnum(Integer snum) {this.snum = snum;}
	private String pcode,scode;
	
	public Integer getKd() {return kd;}
	public void setKd(Integer kd) {this.kd = kd;}
	public Integer getHz() {return hz;}
	public void setHz(Integer hz) {this.hz = hz;}
	public Integer getHzws() {return hzws;}
	public void setHzws(Integer hzws) {this.hzws = hzws;}
	public Map<String, Object> getAttrs() {return attrs;}
	@Override
	public void setAttr(String name,Object value) {
		if(attrs==null) {attrs = new HashMap<>();}
		this.attrs.put(name, value);
	}
	@Override
	public Object getAttr(String name) {
		// Returns null both for a missing name and when no attribute was ever set.
		if(attrs==null) {return null;}
		return this.attrs.get(name);
	}
	
	public void setAttrs(Map<String, Object> attrs) {this.attrs = attrs;}
	public Integer getHsQty() {return hsQty;}
	public void setHsQty(Integer hsQty) {this.hsQty = hsQty;}
	/**
	 * Parses the string with Integer.valueOf, so a null or non-numeric string throws
	 * NumberFormatException. Leading zeros are dropped: "07" looks up the key "7".
	 */
	public OpenCode getOpenCode(String code) {return getOpenCode(Integer.valueOf(code));}
	/**
	 * Returns null when no map has been set. Once a map exists, a null code throws
	 * NullPointerException.
	 */
	public OpenCode getOpenCode(Integer code) {
		if(openCodeMap==null) {return null;}
		return openCodeMap.get(code.toString());
	}
	public Map<String, OpenCode> getOpenCodeMap() {return openCodeMap;}
	public void setOpenCodeMap(Map<String, OpenCode> openCodeMap) {this.openCodeMap = openCodeMap;}
	/**
	 * Keyed by chart.getCode(), so adding a second chart with the same code replaces the first.
	 */
	public void addChart(ChartType chart) {
		if(this.chartMap==null) {this.chartMap = new HashMap<>();}
		this.chartMap.put(chart.getCode(), chart);
	}
	public Map<String, cn.mimetia.echart.core.model.vo.ChartType> getChartMap() {return chartMap;}
	public void setChartMap(Map<String, cn.mimetia.echart.core.model.vo.ChartType> chartMap) {this.chartMap = chartMap;}

	public List<OpenCode> getOpenCodeList() {return openCodeList;}
	public void setOpenCodeList(List<OpenCode> openCodeList) {this.openCodeList = openCodeList;}
	public String getPcode() {return pcode;}
	public void setPcode(String pcode) {this.pcode = pcode;}
	public Integer getChQty() {return chQty;}
	public void setChQty(Integer chQty) {this.chQty = chQty;}
	public Integer getLhQty() {return lhQty;}
	public void setLhQty(Integer lhQty) {this.lhQty = lhQty;}
	public Integer getQsQty() {return qsQty;}
	public void setQsQty(Integer qsQty) {this.qsQty = qsQty;}
	public Integer getOsQty() {return osQty;}
	public void setOsQty(Integer osQty) {this.osQty = osQty;}
	public Integer getDsQty() {return dsQty;}
	public void setDsQty(Integer dsQty) {this.dsQty = dsQty;}
	public Integer getXsQty() {return xsQty;}
	public void setXsQty(Integer xsQty) {this.xsQty = xsQty;}
	public Integer getZsQty() {return zsQty;}
	public void setZsQty(Integer zsQty) {this.zsQty = zsQty;}
	public Integer getSum() {return sum;}
	public void setSum(Integer sum) {this.sum = sum;}
	public String getDxb() {return dxb;}
	public void setDxb(String dxb) {this.dxb = dxb;}
	public String getQob() {return qob;}
	public void setQob(String qob) {this.qob = qob;}
	/**
	 * Returns only the string list; openCodeList and openCodeMap are not consulted.
	 */
	@Override
	public List<String> getOpenCodes() {return openCodes;}
	public void setOpenCodes(List<String> openCodes) {this.openCodes = openCodes;}

}
