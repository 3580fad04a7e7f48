/*
 * Shows the login form in a web view. onCreateView inflates the layout and passes its web view,
 * with the native API bean, to WebViewUtils.init. Each onStart then loads the login form URL from
 * the "serverInfo" attribute of the shared variable service. The web view is not kept in a field;
 * onStart and onResume look it up again through the activity.
 */
package cn.mimetia.echart.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mimetia.echart.R;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.utils.WebViewUtils;
import cn.mimetia.echart.view.MyWebView;

public class LoginFragment extends Fragment {
    private NativeApiAware nativeApi;
    private VariableService variableService;

    /**
     * Looks up the "nativeApi" bean on the first call and caches it, so later calls skip the bean
     * factory.
     */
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

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        MyWebView webView = rootView.findViewById(R.id.webView_login);

        WebViewUtils.init(webView,getNativeApiAware());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The URL is loaded on every start, so coming back to this fragment shows a fresh login
        // form.
        MyWebView webView = getActivity().findViewById(R.id.webView_login);
        System.out.println("登录……………………");

        ServerInfo serverInfo = (ServerInfo) this.getVariableService().getAttr("serverInfo");
        String url = serverInfo.getLoginFormUrl();
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();

        MyWebView webView = getActivity().findViewById(R.id.webView_login);
        if (webView != null) {
            webView.requestFocus();
        }
    }
}
