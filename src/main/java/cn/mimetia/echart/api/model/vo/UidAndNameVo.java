package cn.mimetia.echart.api.model.vo;

/**
 * 主键与名称
 */
public class UidAndNameVo {
	private String uid;
	private String name;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
