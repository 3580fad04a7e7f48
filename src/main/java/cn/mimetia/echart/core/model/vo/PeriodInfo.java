package cn.mimetia.echart.core.model.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期数数据: 期数列表(升序)、最新期号、按期号索引及扩展属性
 */
public class PeriodInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Period> periodList;
	private String periodCode;
	private Map<String, Period> periodMap;
	private Map<String, Object> attrs = new HashMap<>();

	public List<Period> getPeriodList() {return periodList;}
	public void setPeriodList(List<Period> periodList) {this.periodList = periodList;}
	public String getPeriodCode() {return periodCode;}
	public void setPeriodCode(String periodCode) {this.periodCode = periodCode;}
	public Map<String, Period> getPeriodMap() {return periodMap;}
	public void setPeriodMap(Map<String, Period> periodMap) {this.periodMap = periodMap;}
	public Map<String, Object> getAttrs() {return attrs;}
}
