/*
 * Abstract base for fragments that play video: subclasses supply the video view and the play and
 * stop steps, while this class inflates the shared frame, shows or hides a message layer, and
 * positions the video view, full-screen layer and message layer together. onStart lays out and
 * then plays, onStop stops, and resetConf swaps in a new configuration and lays out again. conf
 * must be set before onStart, because layoutVideo reads it without a null check. For auto layout,
 * afterLoadBean must also have injected userConfHandler first.
 */
package cn.mimetia.echart.fragment;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.mimetia.echart.R;
import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.key.PlayVideoKey;
import cn.mimetia.echart.api.model.vo.PlayVideoVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.utils.AppUtils;

/**
 * @ClassName: MediaFragment
 * @Description: 媒体播放父类
 */
public abstract class MediaFragment extends Fragment implements AfterLoadBeanAware {
    protected MainActivity activity;
    /**
     * 当前配置
     */
    private PlayVideoVo conf;
    /**
     * 上一个配置
     */
    protected PlayVideoVo oldConf;
    /**
     * 根视图
     */
    private FrameLayout rootView;
    protected FrameLayout videoFullScreenLayout;
    protected FrameLayout msgLayout;
    protected TextView msgTextView;
    protected UserConfHandler userConfHandler;
    protected VariableService variableService;
    /**
     * 视频缩放比例
     **/
    protected float videoScale;
    /**
     * 视频旋转角度
     **/
    protected float videoRotate;

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    public float getVideoScale() {
        return videoScale;
    }

    public float getVideoRotate() {
        return videoRotate;
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so the container attaches the returned
        // root itself.
        rootView = (FrameLayout) inflater.inflate(R.layout.fragment_media, container, false);
        //全屏layout
        videoFullScreenLayout = (FrameLayout) rootView.findViewById(R.id.media_video_full_screen_layout);
        videoFullScreenLayout.setVisibility(View.GONE);
        //消息布局
        msgLayout = (FrameLayout) rootView.findViewById(R.id.media_video_msg_layout);
        msgLayout.setVisibility(View.GONE);
        //消息文本
        msgTextView = (TextView) msgLayout.findViewById(R.id.media_video_msg_textView);
        return rootView;
    }

    /**
     * 获取布局项目
     **/
    protected View[] getLayoutItems() {
        // The video view comes first; it may still be null here, and doLayout skips null entries.
        return new View[]{getVideoView(), videoFullScreenLayout, msgLayout};
    }

    /**
     * 显示消息
     *
     * @param msg
     */
    protected void showMsg(CharSequence msg) {
        // This guards calls made before onCreateView has run, when the layers do not exist yet.
        if (msgLayout == null || msgTextView == null) {
            return;
        }
        msgLayout.setVisibility(View.VISIBLE);
        // All layers share the same bounds, so bringToFront is what puts the message above the
        // video.
        msgLayout.bringToFront();
        msgTextView.setText(msg);
    }

    /**
     * 隐藏消息
     */
    protected void hideMsg() {
        if (msgLayout == null) {
            return;
        }
        if (msgLayout.getVisibility() != View.GONE) {
            msgLayout.setVisibility(View.GONE);
        }
    }

    public PlayVideoVo getConf() {
        return conf;
    }

    public void setConf(PlayVideoVo conf) {
        this.conf = conf;
    }

    /**
     * 视频各类播放设置
     **/
    public void initConf(PlayVideoVo conf) throws Exception {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout runs before playback so the video view already has its size and rotation; a
        // failure in playVideo is printed and swallowed so the lifecycle continues.
        layoutVideo();
        try {
            playVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            // Stopping happens before super.onStop, and a failure is only logged so super.onStop
            // still runs.
            stopVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * 重置配置
     *
     * @param newConf
     */
    public void resetConf(PlayVideoVo newConf) {
        //记录上一个配置
        this.oldConf = this.conf;
        //重新设置
        this.conf = newConf;
        //布局
        if (getVideoView() != null) {
            // Without a video view the relayout is skipped; onStart will lay out later with the
            // new conf.
            layoutVideo();
        }
    }

    /**
     * 获取布局的的视频视图
     */
    public abstract View getVideoView();

    /**
     * 播放视频
     *
     * @throws Exception
     */
    protected abstract void playVideo() throws Exception;

    /**
     * 停止视频
     *
     * @throws Exception
     */
    protected abstract void stopVideo() throws Exception;

    public void layoutVideo() {
        // Every layout type other than LAYOUT_TYPE_AUTO uses the x, y, size and rotation stored in
        // conf as they are.
        int layoutType = conf.getLayoutType();
        if (layoutType == PlayVideoKey.LAYOUT_TYPE_AUTO) {
            //自动布局
            autoLayoutVideo();
        } else {
            customLayoutVideo();
        }
    }

    /**
     * 自动布局
     */
    protected void autoLayoutVideo() {
        //屏幕旋转角度
        int screenRotate = userConfHandler.getInt("rotation", 0);
        //屏幕大小
        Point screenPoint = AppUtils.getDisplaySize(getActivity());
        //屏幕宽高
        int screenWidth = screenPoint.x;
        int screenHeight = screenPoint.y;
        //屏幕最小边
        int screenMinSide = Math.min(screenWidth, screenHeight);
        //视频宽高
        int videoWidth = conf.getWidth();
        int videoHeight = conf.getHeight();
        //计算缩放比例
        float scale = (float) screenMinSide / videoWidth;
        //计算缩放高度
        int newHeight = Float.valueOf(videoHeight * scale).intValue();
        //默认布局
        int layoutWidth = screenMinSide;
        // The box fits the video's width to the screen's shorter side and keeps its aspect ratio.
        // For a 1920x1080 screen and a 1920x1080 video, scale = 1080/1920 = 0.5625 and newHeight =
        // 607 (607.5 truncated), giving a 1080x607 box.
        int layoutHeight = newHeight;
        int x = 0;
        int y = 0;
        float rotate = 0;
        // A rotation of 0, or any value other than 1 to 3, leaves the box at the top-left corner
        // with no rotation.
        if (screenRotate == 1) {
            //横屏
            x = screenWidth - newHeight - Math.abs(screenMinSide - newHeight) / 2;
            y = Math.abs(screenMinSide - newHeight) / 2;
            rotate = 90;
        } else if (screenRotate == 2) {
            //反横屏
            x = screenWidth - layoutWidth;
            // This places the box in the bottom-right corner before flipping it.
            y = screenHeight - layoutHeight;
            rotate = 180.1f;
        } else if (screenRotate == 3) {
            //反纵屏
            x = -Math.abs(screenMinSide - newHeight) / 2;
            // With the same numbers this gives x = -236 and y = 236, turned 270 degrees.
            y = Math.abs(screenMinSide - newHeight) / 2;
            rotate = 270;
        }
        //增加布局
        videoRotate = rotate;
        // These are stored for subclasses and for doLayout(lp); custom layout never updates them,
        // so they keep the last auto values.
        videoScale = scale;
        doLayout(x, y, layoutWidth, layoutHeight, rotate);
    }

    /**
     * 自定义布局
     */
    protected void customLayoutVideo() {
        doLayout(conf.getX(), conf.getY(), conf.getWidth(), conf.getHeight(), conf.getRotate());
    }

    /**
     * 视频布局
     */
    protected void doLayout(int x, int y, int w, int h, float rotate) {
        doLayout(x, y, w, h, rotate, getLayoutItems());
    }

    /**
     * 视频布局
     */
    protected void doLayout(int x, int y, int w, int h, float rotate, View... views) {
        if (views == null) {
            return;
        }
        //视频控件
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        // One LayoutParams instance is shared by every view, so all layers get the same size.
        // Position and rotation are animated rather than set at once.
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setLayoutParams(lp);
            view.animate().x(x).y(y).rotation(rotate);
        }
    }

    /**
     * 视频布局
     */
    protected void doLayout(FrameLayout.LayoutParams lp) {
        //视频控件
        View videoView = getVideoView();
        // This overload only resizes and rotates the video and full-screen layers; it leaves the
        // message layer and positions alone and needs a non-null video view.
        videoView.setLayoutParams(lp);
        videoView.animate().rotation(videoRotate);
        //全屏布局
        videoFullScreenLayout.setLayoutParams(lp);
        videoFullScreenLayout.animate().rotation(videoRotate);
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        // These beans must be loaded before onStart, since autoLayoutVideo reads the rotation from
        // userConfHandler.
        userConfHandler = beanFactory.getBean("userConfHandler", UserConfHandler.class);
        variableService = beanFactory.getBean("variableService", VariableService.class);
    }
}
