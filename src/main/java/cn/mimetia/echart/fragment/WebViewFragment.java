/*
 * Shows one URL in a web view inflated from a layout and wired to the native API bean, with an
 * optional transparent background. setUrl and setTransparent take effect when the view is created.
 * loadUrl(String) loads at once if the view exists, else stores the URL for onCreateView. The
 * first URL actually loaded becomes the home page, and canGoBack refuses to go back past it.
 */
package cn.mimetia.echart.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mimetia.echart.R;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.utils.WebViewUtils;
import cn.mimetia.echart.view.MyWebView;

import org.apache.commons.lang.StringUtils;

public class WebViewFragment extends Fragment {
    private boolean transparent = false;
    public void setTransparent(boolean transparent){
        this.transparent = transparent;
    }
    private String url;
    private NativeApiAware nativeApi;
    private MyWebView webView;
    public MyWebView getWebView(){
        return this.webView;
    }
    public  NativeApiAware getNativeApiAware(){
        // Fetched lazily from the shared bean factory the first time the view is set up.
        if(nativeApi == null){
            /**自己的beanfactory*/
            BeanFactory beanFactory = BeanFactoryUtils.getBeanFactory();
            nativeApi = beanFactory.getBean("nativeApi",NativeApiAware.class);
        }
        return nativeApi;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only valid after onCreateView has assigned webView.
        if(!this.webView.hasFocus()){
            //重新获取焦点
            this.webView.requestFocus(View.FOCUS_DOWN);
        }
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        this.webView = (MyWebView)view.findViewById(R.id.frag_webView);
        WebViewUtils.init(webView , this.getNativeApiAware());
        if(transparent){//设置背景色为透明
            try {
                // Colour 0 is fully transparent ARGB, letting content behind the fragment show
                // through.
                this.webView.setBackgroundColor(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.loadUrl();
        return view;
    }

    private void loadUrl(){
        // Does nothing before the view exists or with an empty URL; onCreateView calls this again,
        // so a URL set earlier is still loaded.
        if(this.webView != null && !StringUtils.isEmpty(url)){
            if(StringUtils.isEmpty(firstUrl)){
                // Set once and never replaced, so later loadUrl calls do not move the home page.
                firstUrl = url;
            }
            this.webView.loadUrl(url);
        }
    }
    private String firstUrl;
    /**
     * 是否可窗应返回
     */
    public boolean canGoBack(){
        if(this.webView == null){
            return false;
        }
        boolean canGoBack = this.webView.canGoBack();
        if(canGoBack){
            //如果第一个也是首页，首页不提供返回
            canGoBack = !this.isFirstUrl();
        }
        return canGoBack;
    }
    public boolean isFirstUrl(){
        if(webView == null || StringUtils.isEmpty(firstUrl)){
            // With no view or no loaded page yet, the fragment treats itself as on the home page.
            return true;
        }
        String url = webView.getUrl();
        boolean result = firstUrl.equals(url);
        if(!result && !StringUtils.isEmpty(url)){
            result = url.matches("^http://localhost(?::\\d+)?/(?:(?:[^/]+/)?admin/)?index.html.*");
        }
        return result;
    }
    public void loadUrl(String url){
        this.url = url;
        loadUrl();
    }
}
