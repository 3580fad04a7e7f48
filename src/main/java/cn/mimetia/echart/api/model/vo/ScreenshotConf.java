package cn.mimetia.echart.api.model.vo;

/**
 * 截图配置: target size or scale, rotation, quality and format ("jpg" or png)
 */
public class ScreenshotConf {
	private Float width;
	private Float height;
	private Float scaleX;
	private Float scaleY;
	private Float scale;
	private Float rotate;
	private Integer quality;
	private String format;

	public Float getWidth() {
		return width;
	}

	public void setWidth(Float width) {
		this.width = width;
	}

	public Float getHeight() {
		return height;
	}

	public void setHeight(Float height) {
		this.height = height;
	}

	public Float getScaleX() {
		return scaleX;
	}

	public void setScaleX(Float scaleX) {
		this.scaleX = scaleX;
	}

	public Float getScaleY() {
		return scaleY;
	}

	public void setScaleY(Float scaleY) {
		this.scaleY = scaleY;
	}

	public Float getScale() {
		return scale;
	}

	public void setScale(Float scale) {
		this.scale = scale;
	}

	public Float getRotate() {
		return rotate;
	}

	public void setRotate(Float rotate) {
		this.rotate = rotate;
	}

	public Integer getQuality() {
		return quality;
	}

	public void setQuality(Integer quality) {
		this.quality = quality;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
