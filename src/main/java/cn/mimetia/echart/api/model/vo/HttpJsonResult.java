package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 服务端JSON结果: {success, data}
 */
public class HttpJsonResult<T> implements Serializable {
	private static final long serialVersionUID = 3518249727652016583L;
	public static final HttpJsonResult DEFAULT_SUCCESS = new HttpJsonResult(true);
	public static final HttpJsonResult DEFAULT_ERROR = new HttpJsonResult(false);

	private boolean success;
	private T data;

	public HttpJsonResult() {
	}

	public HttpJsonResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
