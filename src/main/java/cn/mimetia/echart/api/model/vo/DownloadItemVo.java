package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 批量下载中的一项：下载地址和保存路径
 */
public class DownloadItemVo implements Serializable {
	private String url;
	private String file;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
