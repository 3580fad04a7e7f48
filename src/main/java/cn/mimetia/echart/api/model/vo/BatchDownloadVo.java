/*
 * Bean that describes a batch of DownloadItemVo entries and what follows once the batch completes:
 * an optional command type/content pair, a callback URL and an ignoreError flag.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.List;

public class BatchDownloadVo implements Serializable {
	/**
	 * Integer, so null can mean no follow-up command.
	 */
	private Integer afterCmdType;//下载完成后指定的命令类型
	private String afterCmdContent;//下载完成后指定的命令内容
	/**
	 * Primitive boolean, so it is false unless setIgnoreError(true) is called.
	 */
	private boolean ignoreError;//忽略错误

	public Integer getAfterCmdType() {
		return afterCmdType;
	}

	public void setAfterCmdType(Integer afterCmdType) {
		this.afterCmdType = afterCmdType;
	}

	public String getAfterCmdContent() {
		return afterCmdContent;
	}

	public void setAfterCmdContent(String afterCmdContent) {
		this.afterCmdContent = afterCmdContent;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	/**
	 * These fields are declared after the accessors that use them; declaration order has no effect
	 * in Java.
	 */
	private String callbackUrl;
	private List<DownloadItemVo> items;

	public List<DownloadItemVo> getItems() {
		return items;
	}

	public void setItems(List<DownloadItemVo> items) {
		this.items = items;
	}

	public boolean isIgnoreError() {
		return ignoreError;
	}

	public void setIgnoreError(boolean ignoreError) {
		this.ignoreError = ignoreError;
	}
}
