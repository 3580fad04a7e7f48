/*
 * Mutable option set for fetching codes: a stop code, a size and five boolean switches. Every
 * value is read and written through plain accessors with no checks.
 */
package cn.mimetia.echart.core.model.vo;

public class OpenCodeFetchOpt {
	/**
	 * Every switch defaults to false, so a fresh instance has all of them turned off.
	 */
	private boolean useBaseFetch=false;
	private String stopPcode;
	private boolean overwrite=false;
	private boolean autoUpdateHtml=false;
	private boolean updateHtml=false;
	private boolean reloadPage=false;
	/**
	 * size defaults to 5 and accepts any int, including zero or negative values. stopPcode starts
	 * null.
	 */
	private int size=5;
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public boolean isAutoUpdateHtml() {
		return autoUpdateHtml;
	}
	public void setAutoUpdateHtml(boolean autoUpdateHtml) {
		this.autoUpdateHtml = autoUpdateHtml;
	}
	public boolean isOverwrite() {
		return overwrite;
	}
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
	public boolean isUpdateHtml() {
		return updateHtml;
	}
	public void setUpdateHtml(boolean updateHtml) {
		this.updateHtml = updateHtml;
	}
	public boolean isReloadPage() {
		return reloadPage;
	}
	public void setReloadPage(boolean reloadPage) {
		this.reloadPage = reloadPage;
	}
	public String getStopPcode() {
		return stopPcode;
	}
	public void setStopPcode(String stopPcode) {
		this.stopPcode = stopPcode;
	}
	public boolean isUseBaseFetch() {
		return useBaseFetch;
	}
	public void setUseBaseFetch(boolean useBaseFetch) {
		this.useBaseFetch = useBaseFetch;
	}
}
