package cn.mimetia.echart.core.model.vo;

import java.io.Serializable;

/**
 * 期数上的图表类型,按code区分
 */
public class ChartType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;

	public String getCode() {return code;}
	public void setCode(String code) {this.code = code;}
}
