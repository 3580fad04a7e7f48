package cn.mimetia.echart.api.model.vo;

@SuppressWarnings("serial")
public class OSCmd<T> extends Cmd<T> {

	/**
	 * Each constructor only forwards to the matching Cmd constructor, and all behaviour lives in
	 * Cmd.
	 */
	public OSCmd() {
		super();
	}

	public OSCmd(int errCode, String errMsg, T data) {
		super(errCode, errMsg, data);
	}

	public OSCmd(int errCode, T data) {
		super(errCode, data);
	}

	public OSCmd(int errCode) {
		super(errCode);
	}

	public OSCmd(String errMsg, T data) {
		super(errMsg, data);
	}

	public OSCmd(String errMsg) {
		super(errMsg);
	}

}
