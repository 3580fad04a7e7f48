package cn.mimetia.echart.core.model.vo;

import java.io.File;

/**
 * http上传的文件参数(multipart中的文件部分，内容保存在临时文件)
 */
public class HttpFileParam {
	private String fileName;
	private String contentType;
	private File file;

	public HttpFileParam(String fileName, String contentType, File file) {
		this.fileName = fileName;
		this.contentType = contentType;
		this.file = file;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
