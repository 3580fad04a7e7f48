/*
 * Hosts the video page in a web view whose kind comes from local system config and which is set up
 * with the native API bean. afterLoadBean must run before onCreateView, because onCreateView reads
 * both beans it stores. playVideo reloads the page only when the URL changes, and can apply a
 * per-conf user agent. It keeps the view's first agent so a later conf without one restores it.
 * stopVideo blanks the page and resetConf replays the current conf.
 */
package cn.mimetia.echart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.mimetia.echart.api.model.vo.PlayVideoVo;
import cn.mimetia.echart.cmd.PlayVideoCmdHandler;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.view.MyWebViewAware;
import cn.mimetia.echart.ext.handler.DefaultLocalSysConfHandler;
import cn.mimetia.echart.utils.WebViewUtils;
import cn.mimetia.echart.view.WebViewFactory;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

public class WebMediaFragment extends MediaFragment{
    private NativeApiAware nativeApi;
    private DefaultLocalSysConfHandler localSysConfHandler;

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        super.afterLoadBean(beanFactory);
        // Both beans are looked up by name; onCreateView uses them without a null check.
        this.nativeApi = beanFactory.getBean("nativeApi",NativeApiAware.class);
        this.localSysConfHandler = beanFactory.getBean("localSysConfHandler",DefaultLocalSysConfHandler.class);
    }

    private Gson gson;
    public Gson getGson(){
        if(this.gson == null){
            this.gson = new Gson();
        }
        return this.gson;
    }
    private MyWebViewAware videoView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootLayout = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        // A missing WEB_VIEW_TYPE entry falls back to "default", which WebViewFactory maps to a
        // view implementation.
        String webViewType = this.localSysConfHandler.getString("WEB_VIEW_TYPE","default");
        this.videoView = WebViewFactory.createWebView(activity, webViewType);
        WebViewUtils.init(videoView,nativeApi);
        rootLayout.addView(this.getVideoView());
        // Hands the inherited full-screen layout to the web view so page video can go full screen
        // there.
        this.videoView.setVideoContainer(videoFullScreenLayout);
        return rootLayout;
    }

    @Override
    public View getVideoView() {
        return (View)videoView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Regains focus on resume only when the view lost it, so key input keeps reaching the
        // page.
        if(!getVideoView().hasFocus()){
            //重新获取焦点
            getVideoView().requestFocus();
        }
    }

    @Override
    protected void playVideo() {
        // The page-finished script is refreshed on every call, even when the URL is unchanged and
        // no reload happens.
        videoView.setPageFinishedScript(getConf().getArgs());
        // getConf().getUrl() must be non-null here. An unchanged URL skips the reload, so
        // resetConf with the same page only updates the script.
        if(oldConf == null || !getConf().getUrl().equals(oldConf.getUrl())){
            if(!StringUtils.isEmpty(getConf().getConf())){
                if(videoView instanceof MyWebViewAware){
                    String userAgent = (String) PlayVideoCmdHandler.getConfMap(getConf()).get("userAgent");
                    if(StringUtils.isEmpty(userAgent)){
                        // With no agent in the conf, the saved original agent is used, which
                        // restores the default after an override.
                        userAgent = oldUserAgent;
                    }
                    if(!StringUtils.isEmpty(userAgent) && !userAgent.equals(videoView.getUserAgent())){
                        // Only the first override records the view's agent. Example: view agent A,
                        // conf gives B: oldUserAgent=A and the view gets B; next conf gives none:
                        // userAgent=A, which differs from B, so A is set back.
                        if(oldUserAgent == null){
                            oldUserAgent = videoView.getUserAgent();
                        }
                        videoView.setUserAgent(userAgent);
                    }
                }
            }
            videoView.loadUrl(getConf().getUrl());
        }
    }
    private String oldUserAgent;
    @Override
    protected void stopVideo() {
        if(videoView != null){
            // Loading a blank bundled page unloads the current page while keeping the view for the
            // next playVideo.
            videoView.loadUrl("file:///android_asset/empty.html");
        }
    }

    @Override
    public void resetConf(PlayVideoVo conf){
        super.resetConf(conf);
        playVideo();
    }
}
