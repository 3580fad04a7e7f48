/*
 * Generic subclass of Cmd that adds no state or logic; each constructor only forwards its
 * arguments to the matching Cmd constructor.
 */
package cn.mimetia.echart.api.model.vo;

@SuppressWarnings("serial")
public class OSCmd<T> extends Cmd<T> {

	public OSCmd() {
		super();
	}

	public OSCmd(int type, String uid, T data) {
		super(type, uid, data);
	}

	public OSCmd(int type, T data) {
		super(type, data);
	}

	public OSCmd(int type) {
		super(type);
	}

	public OSCmd(String uid, T data) {
		super(uid, data);
	}

	public OSCmd(String uid) {
		super(uid);
	}

}
