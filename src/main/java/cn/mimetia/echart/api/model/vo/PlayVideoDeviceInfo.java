/*
 * Device display settings for a lottery: rotation, width and height as plain ints, which read 0
 * until set.
 */
package cn.mimetia.echart.api.model.vo;

/**
 * 视频切流设备信息bena
 *
 */
public class PlayVideoDeviceInfo {

	/**
	 * No check limits the rotation or the resolution to a range; any int is stored.
	 */
	private int canvasRotate;//设备旋转方向
	private int width;//设备分辩率宽
	private int height;//设备分辩率高
	private String lotteryId;//彩种id
	
	public int getCanvasRotate() {
		return canvasRotate;
	}
	public void setCanvasRotate(int canvasRotate) {
		this.canvasRotate = canvasRotate;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getLotteryId() {
		return lotteryId;
	}
	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
}
