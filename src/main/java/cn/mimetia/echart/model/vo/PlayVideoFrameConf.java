package cn.mimetia.echart.model.vo;

import cn.mimetia.echart.api.model.vo.PlayVideoVo;

/**
 * 视频帧配置: how received image frames are laid out on the media surface.
 */
public class PlayVideoFrameConf {
    private PlayVideoVo videoConf;
    private float rotate;
    private float scaleX;
    private float scaleY;
    private int width;
    private int height;

    public PlayVideoVo getVideoConf() {
        return videoConf;
    }

    public void setVideoConf(PlayVideoVo videoConf) {
        this.videoConf = videoConf;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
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
}
