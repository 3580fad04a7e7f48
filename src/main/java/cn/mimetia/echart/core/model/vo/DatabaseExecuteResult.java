package cn.mimetia.echart.core.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * SQL查询结果: 列标签、列名及各行的值
 */
public class DatabaseExecuteResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String[] columnLables;
	private String[] columnNames;
	private List<Object[]> records;

	public String[] getColumnLables() {return columnLables;}
	public void setColumnLables(String[] columnLables) {this.columnLables = columnLables;}
	public String[] getColumnNames() {return columnNames;}
	public void setColumnNames(String[] columnNames) {this.columnNames = columnNames;}
	public List<Object[]> getRecords() {return records;}
	public void setRecords(List<Object[]> records) {this.records = records;}
}
