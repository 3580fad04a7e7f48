/*
 * Lazily created single shared instance whose toString returns an empty string; getInstance is
 * synchronized, so concurrent first calls still share one instance.
 */
package cn.mimetia.echart.api.model.vo;

public class NullValue {

	private static NullValue instance;

	private NullValue() {

	}

	public static synchronized NullValue getInstance() {
		if (instance == null) {
			instance = new NullValue();
		}
		return instance;
	}

	public String toString() {
		return "";
	}
}
