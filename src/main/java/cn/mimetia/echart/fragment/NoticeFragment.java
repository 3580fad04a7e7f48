/*
 * Shows a notice page, then replaces itself with the activity's main fragment. onStart takes the
 * notice URL from the shared serverInfo and switches to the bundled asset page when
 * isLoadServerSuccess is explicitly false. With no server info or URL, it goes straight to the
 * main fragment. Otherwise it loads the page and starts a background thread that swaps in the main
 * fragment after about 40 seconds, unless noticeAutoReplaceFragment turns false first.
 */
package cn.mimetia.echart.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mimetia.echart.R;
import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.utils.WebViewUtils;
import cn.mimetia.echart.view.MyWebView;

public class NoticeFragment extends Fragment {


    private NativeApiAware nativeApi;

    private VariableService variableService;

    public NativeApiAware getNativeApiAware() {
        if (nativeApi == null) {
            nativeApi = BeanFactoryUtils.getBeanFactory().getBean("nativeApi", NativeApiAware.class);
        }
        return nativeApi;
    }

    public VariableService getVariableService() {
        if (variableService == null) {
            this.variableService = BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
        }
        return variableService;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_notice, container, false);

        MyWebView webView = rootView.findViewById(R.id.webView_notice);

        WebViewUtils.init(webView,getNativeApiAware());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MyWebView webView = getActivity().findViewById(R.id.webView_notice);

        ServerInfo serverInfo = (ServerInfo) this.getVariableService().getAttr("serverInfo");
        String url = null;
        if (serverInfo != null) {
            url = serverInfo.getNoticeUrl();
        }
        // Only an explicit false selects the bundled page; null keeps the server URL.
        Boolean isLoadServerSuccess = (Boolean) this.getVariableService().getAttr("isLoadServerSuccess");
        if (isLoadServerSuccess != null && isLoadServerSuccess == false) {
            url = "file:///android_asset/html/notice/index.html";
        }

        if (serverInfo == null || url == null || url.isEmpty()) {
            toMainFragment();
        } else {
            webView.loadUrl(url);

            //公告页超时时间：40秒
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    // Polls once a second for 40,000 ms, about 40 checks. A false flag ends the
                    // thread and leaves the notice page up; an exception such as an interrupted
                    // sleep falls through to the switch.
                    try {
                        while (System.currentTimeMillis() - startTime < 40000) {
                            Thread.sleep(1000);
                            Boolean isAutoReplaceFragment = (Boolean) getVariableService().getAttr("noticeAutoReplaceFragment");
                            System.out.println("---------auto:" + isAutoReplaceFragment);
                            if (isAutoReplaceFragment != null && false == isAutoReplaceFragment) {
                                return;
                            }
                        }
                    } catch (Exception e) {

                    }
                    //时间到时
                    NoticeFragment.this.asyncToMainFragment();
                }
            }).start();
        }
    }

    /**
     * Set by the first toMainFragment call, so a later timer or skip call does not replace the
     * fragment again.
     */
    private boolean isReplace=false;
    //跳转到主页
    private void toMainFragment(){
        if(isReplace){
            return;
        }
        isReplace=true;
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, where commit would throw.
        fragmentManager.beginTransaction()
                .replace(R.id.container, activity.getMainFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Called from the timer thread, it posts the transaction through the activity's handler
     * instead of running it on the background thread.
     */
    private void asyncToMainFragment(){
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.getMyHandler().post(new Runnable() {
            @Override
            public void run() {
                NoticeFragment.this.toMainFragment();
            }
        });
    }
}
