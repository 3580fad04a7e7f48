package cn.mimetia.echart.core.model.vo;

/**
 * 异步执行结果
 */
public class AsynResult {
	private boolean success;
	private String errorMsg;

	public boolean isSuccess() {return success;}
	public void setSuccess(boolean success) {this.success = success;}
	public String getErrorMsg() {return errorMsg;}
	public void setErrorMsg(String errorMsg) {this.errorMsg = errorMsg;}
}
