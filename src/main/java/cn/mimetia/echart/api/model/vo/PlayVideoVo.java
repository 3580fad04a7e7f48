package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 媒体播放配置: type and layoutType as in PlayVideoKey; conf is a JSON text of options; attrs holds run-time values.
 */
public class PlayVideoVo implements Serializable {
	private static final long serialVersionUID = -4409326283624378437L;
	private int type;
	private int layoutType;
	private int x;
	private int y;
	private int width;
	private int height;
	private float rotate;
	private String url;
	private String conf;
	private String args;
	private Map<String, Object> attrs = new HashMap<String, Object>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getRotate() {
		return rotate;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getConf() {
		return conf;
	}

	public void setConf(String conf) {
		this.conf = conf;
	}

	public String getArgs() {
		return args;
	}

	public void setArgs(String args) {
		this.args = args;
	}

	public Map<String, Object> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, Object> attrs) {
		this.attrs = attrs;
	}
}
