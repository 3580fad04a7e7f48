/*
 * Plays an image stream that arrives over a TCP client and fits its surface view to the screen.
 * The client's host and port come from the configured URL. afterLoadBean must store the
 * BeanFactory before playVideo, because the client is handed the same factory. autoLayoutVideo
 * works out size, position, rotation and scale from the user's "rotation" setting. doLayout then
 * applies them and records them in a shared "playVideoFrameConf" attribute.
 */
package cn.mimetia.echart.fragment;

import android.graphics.Point;
import android.widget.FrameLayout;

import cn.mimetia.echart.api.model.vo.PlayVideoVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.socket.CustomTcpClient;
import cn.mimetia.echart.model.vo.PlayVideoFrameConf;
import cn.mimetia.echart.view.MySurfaceView;

import java.net.URI;

import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ImageMediaFragment extends MediaFragment implements AfterLoadBeanAware {

    private MySurfaceView videoView;
    private NioSocketConnector connector;
    private CustomTcpClient tcpClient;
    private BeanFactory beanFactory;

    @Override
    public MySurfaceView getVideoView() {
        // The surface view is created and added to the root view on the first call only. Later
        // calls return the same view.
        if (videoView == null) {
            videoView = new MySurfaceView(getActivity());
            getRootView().addView(videoView);
        }
        return videoView;
    }

    @Override
    protected void playVideo() throws Exception {
        URI uri = URI.create(getConf().getUrl());
        // URI.getPort gives -1 when the URL names no port.
        tcpClient = new CustomTcpClient(uri.getHost(), uri.getPort());
        tcpClient.afterLoadBean(beanFactory);
        // The client is started on a separate thread. A startup failure is only printed and never
        // reaches the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    tcpClient.start();
                    System.out.print("-------------ImageVideo 启动成功--------");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void autoLayoutVideo() {
        PlayVideoVo conf = getConf();
        // Rotation values 1, 2 and 3 mean 90, 180 and 270 degrees. Any other value leaves the
        // video unrotated at the top-left corner.
        int rotation = userConfHandler.getInt("rotation", 0);
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        int swidth = size.x;
        int sheight = size.y;
        //基准值
        int base = Math.min(swidth, sheight);
        int realWidth = conf.getWidth();
        int realHeight = conf.getHeight();
        //计算缩放比例
        float videoScale = (float) base / realWidth;
        int width = base;
        int height = Float.valueOf(videoScale * realHeight).intValue();
        int x = 0;
        int y = 0;
        float videoRotate = 0;
        switch (rotation) {
            case 1:
                // With the example numbers the view becomes 607 wide and 1080 high at x 473,
                // hugging the right edge.
                x = swidth - height;
                y = 0;
                width = height;
                height = base;
                videoRotate = 90f;
                break;
            case 2:
                // With the example numbers the video is placed at x 0, y 1313, at the bottom of
                // the screen.
                x = swidth - base;
                y = sheight - height;
                videoRotate = 180f;
                break;
            case 3:
                x = 0;
                // With the example numbers the view becomes 607x1080 at y 840, at the bottom-left
                // corner.
                y = sheight - base;
                width = height;
                height = base;
                videoRotate = 270f;
                break;
            default:
                break;
        }
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
        flp.setMargins(x, y, 0, 0);
        // Rotation and scale are stored on the fragment before doLayout, which reads them back
        // through the getters.
        this.videoRotate = videoRotate;
        this.videoScale = videoScale;
        System.out.println("autoLayoutVideo,conf.x:" + conf.getX() + ",conf.y:" + conf.getY() + ",conf.type:" + conf.getType() + ",conf.layoutType:" + conf.getLayoutType() + ",conf.width:" + conf.getWidth() + ",conf.height:" + conf.getHeight()
                + ",swidth:" + size.x + ",sheight:" + size.y + ",videoRotate:" + this.videoRotate + ",videoScale:" + this.videoScale + ",width:" + width + ",height:" + height + ",args:" + conf.getArgs());
        //开始布局
        doLayout(flp);
    }

    @Override
    protected void doLayout(FrameLayout.LayoutParams flp) {
        //开始布局
        getVideoView().setLayoutParams(flp);
        //保存数据
        PlayVideoVo conf = getConf();
        // One PlayVideoFrameConf is created the first time and reused afterwards. Later layouts
        // update that same shared object rather than replacing it.
        PlayVideoFrameConf playVideoFrameConf = (PlayVideoFrameConf) variableService.getAttr("playVideoFrameConf");
        if (playVideoFrameConf == null) {
            playVideoFrameConf = new PlayVideoFrameConf();
            variableService.setAttr("playVideoFrameConf", playVideoFrameConf);
        }
        playVideoFrameConf.setVideoConf(conf);
        playVideoFrameConf.setRotate(getVideoRotate());
        // X and Y use the same value because the scale is uniform.
        playVideoFrameConf.setScaleX(getVideoScale());
        playVideoFrameConf.setScaleY(getVideoScale());
        playVideoFrameConf.setWidth(flp.width);
        playVideoFrameConf.setHeight(flp.height);
        System.out.println("-||||||-----videoScale:" + getVideoScale() + ",videoRotate:" +
                getVideoRotate() + ",width:" + flp.width + ",height:" + flp.height);
    }

    @Override
    protected void stopVideo() throws Exception {
        // Requires playVideo to have run first, since tcpClient is only set there.
        tcpClient.stop();
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        super.afterLoadBean(beanFactory);
        // The factory is kept for playVideo, which passes it on to the TCP client.
        this.beanFactory = beanFactory;
    }
}
