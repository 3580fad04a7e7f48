package cn.mimetia.echart;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.fragment.AbsoluteLayoutFragment;
import cn.mimetia.echart.fragment.LoginFragment;
import cn.mimetia.echart.fragment.MainFragment;
import cn.mimetia.echart.fragment.NoticeFragment;
import cn.mimetia.echart.fragment.WebViewFragment;
import cn.mimetia.echart.model.vo.SpinnerOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens after the start: the notice's hand-over, the lottery settings, chart switching, the
 * state and location updates, the overlays with back, the login screen. NoticeFragment is
 * instrumented so that its 40 seconds run on the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.mimetia.echart.fragment.NoticeFragment")
public class ScreensTest {
    private AppRun run;
    private Ui ui;

    private String page() throws Exception {
        return FileUtils.readFileToString(run.page(), "UTF-8");
    }

    private Spinner spinner(int id) {
        return Ui.dialog().findViewById(id);
    }

    private String values(int id) {
        StringBuilder sb = new StringBuilder();
        Spinner spinner = spinner(id);
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            sb.append(((SpinnerOption) spinner.getAdapter().getItem(i)).getValue()).append(' ');
        }
        return sb.toString().trim();
    }

    private void select(int id, int position) throws Exception {
        spinner(id).setSelection(position);
        run.runFor(200);
    }

    @Test
    public void screensDoTheirJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device with network location on, which the user let the app use
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        run = new AppRun(0).start();
        ui = new Ui(run);
        MainActivity a = run.activity;
        NativeApiAware api = Ui.nativeApi();
        String base = "http://127.0.0.1:" + run.standIn.getPort();
        assertTrue(run.runUntil(NoticeFragment.class, 30000));

        // settings before the server info is known say so
        VariableService vars = BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
        Object serverInfo = vars.getAttr("serverInfo");
        vars.setAttr("serverInfo", null);
        ui.menuItem(2);
        assertEquals("示例应用|请初始化完成后再尝试……", Ui.dialogText());
        Ui.press(Ui.dialog(), DialogInterface.BUTTON_NEGATIVE);
        vars.setAttr("serverInfo", serverInfo);

        // the notice hands over to the chart page after 40 seconds
        run.runFor(1500);
        assertTrue(run.fragment() instanceof NoticeFragment);
        Ui.later(40000);
        assertTrue(run.runUntil(MainFragment.class, 5000));

        // a swipe before a chart is chosen asks for the settings
        ui.fling(50, 200, 200, 0);
        assertEquals("你还没有设置彩种，请打开菜单进入设置，选择彩种后重试！", Ui.toast());

        // lottery settings: each list follows the one before; OK saves and renders the page again
        ui.menuItem(2);
        assertTrue(ui.until(() -> values(R.id.spinner_settings_period_qty).equals("30 50 100"), 10000));
        assertEquals("44 32", values(R.id.spinner_settings_province_id));
        assertEquals("ssq jsk3", values(R.id.spinner_settings_lottery_id));
        assertEquals("ssq-jb ssq-hq ssq-lq", values(R.id.spinner_settings_chart_id));
        select(R.id.spinner_settings_lottery_id, 1);
        assertTrue(ui.until(() -> values(R.id.spinner_settings_chart_id).equals("jsk3-jb jsk3-hz"), 5000));
        select(R.id.spinner_settings_chart_id, 1);
        select(R.id.spinner_settings_period_qty, 1);
        ((NumberPicker) Ui.dialog().findViewById(R.id.numberPicker_settings_fontsize)).setValue(3);
        Ui.press(Ui.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ui.until(() -> page().contains("(jsk3)") && page().contains("(jsk3-hz)"), 15000));
        assertEquals("jsk3 jsk3-hz 50 12 44", Ui.userConf("lotteryId") + " " + Ui.userConf("chartId") + " "
                + Ui.userConf("periodQty") + " " + Ui.userConf("css_bodyCellFontSize") + " " + Ui.userConf("provinceId"));

        // a lottery without charts offers the default chart, whose period list then loads
        ServerInfo info = (ServerInfo) serverInfo;
        String chartListUrl = info.getChartListUrl();
        info.setChartListUrl(base + "/lotteryChart/findByLotIdAndOrienType.json?lotteryId=none");
        ui.menuItem(2);
        assertTrue(ui.until(() -> values(R.id.spinner_settings_chart_id).isEmpty()
                && values(R.id.spinner_settings_period_qty).equals("30 50 100"), 10000));
        Ui.press(Ui.dialog(), DialogInterface.BUTTON_NEGATIVE);
        run.runFor(200);
        info.setChartListUrl(chartListUrl);
        // an empty province list and none saved: the lists stay empty, OK keeps what they would set
        vars.setAttr("provinceList", new ArrayList<>());
        api.putStringUserConf("provinceId", "");
        ui.menuItem(2);
        ((NumberPicker) Ui.dialog().findViewById(R.id.numberPicker_settings_fontsize)).setValue(4);
        Ui.press(Ui.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ui.until(() -> "13".equals(Ui.userConf("css_bodyCellFontSize")), 5000));
        assertEquals("jsk3 jsk3-hz 50 ", Ui.userConf("lotteryId") + " " + Ui.userConf("chartId") + " "
                + Ui.userConf("periodQty") + " " + Ui.userConf("provinceId"));
        vars.setAttr("provinceList", null);

        // chart switching: the next or previous chart of the lottery now set, wrapping at both ends
        ui.fling(50, 200, 200, 0);
        assertTrue(ui.until(() -> page().contains("(jsk3-jb)"), 10000));
        assertEquals("jsk3-jb", Ui.userConf("chartId"));
        assertEquals("图表已切换到:[JB]基本走势", Ui.toast());
        ui.fling(250, 200, -200, 0);
        assertTrue(ui.until(() -> page().contains("(jsk3-hz)"), 10000));
        api.toNextChart();
        assertTrue(ui.until(() -> page().contains("(jsk3-jb)"), 10000));
        api.toLastChart();
        assertTrue(ui.until(() -> page().contains("(jsk3-hz)"), 10000));
        assertEquals("jsk3-hz", Ui.userConf("chartId"));

        // a change of network state reaches the page; a location fix lands in user conf
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(ui.until(() -> ui.mainUrl().startsWith("javascript:if(window.onEchartStateChange){onEchartStateChange({\"type\":1,\"value\":{"), 5000));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.5);
        fix.setLongitude(113.25);
        shadowOf(locations).simulateLocation(fix);
        run.runFor(100);
        assertEquals("23.5 113.25", Ui.userConf("loc_lat") + " " + Ui.userConf("loc_lng"));

        // a web page over the chart: back goes back in it, then closes it; the page can close it too
        api.showWebPage(base + "/page/notice.html", false);
        run.runFor(200);
        api.showWebPage(base + "/page/loginForm.html", false);
        run.runFor(200);
        WebView overlay = ((WebViewFragment) ui.overlay()).getWebView();
        assertEquals(base + "/page/loginForm.html", Ui.lastUrl(overlay));
        // the history the web engine keeps of the two pages
        shadowOf(overlay).pushEntryToHistory(base + "/page/notice.html");
        shadowOf(overlay).pushEntryToHistory(base + "/page/loginForm.html");
        ui.back();
        assertEquals(1, shadowOf(overlay).getGoBackInvocations());
        assertEquals(base + "/page/notice.html", overlay.getUrl());
        ui.back();
        run.runFor(200);
        assertNull(ui.overlay());
        api.showWebPage(base + "/page/notice.html", true);
        run.runFor(200);
        assertTrue(ui.overlay() instanceof WebViewFragment);
        // links tapped there: a local page loads as the web view goes on, a mail link goes to the system
        WebView linked = ((WebViewFragment) ui.overlay()).getWebView();
        assertFalse(shadowOf(linked).getWebViewClient().shouldOverrideUrlLoading(linked, "file://" + run.page().getPath()));
        assertTrue(shadowOf(linked).getWebViewClient().shouldOverrideUrlLoading(linked, "mailto:screen@example.com"));
        assertEquals("mailto:screen@example.com", shadowOf(a).getNextStartedActivity().getDataString());
        api.removeWebPage();
        run.runFor(200);
        assertNull(ui.overlay());

        // web views at given places, each removed by the id it was given
        String first = api.addWebView(base + "/page/notice.html", 10, 20, 100, 50, 0f, "onPageFinished()");
        String second = api.addWebView(base + "/page/loginForm.html", 0, 0, 60, 40, 0f, null);
        run.runFor(200);
        ViewGroup absolute = ((AbsoluteLayoutFragment) ui.overlay()).getRootView();
        assertEquals(2, absolute.getChildCount());
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) absolute.getChildAt(0).getLayoutParams();
        assertEquals("10 20 100 50", lp.x + " " + lp.y + " " + lp.width + " " + lp.height);
        assertEquals(base + "/page/notice.html", Ui.lastUrl((WebView) absolute.getChildAt(0)));
        api.removeWebView(first);
        run.runFor(200);
        assertEquals(base + "/page/loginForm.html", Ui.lastUrl((WebView) absolute.getChildAt(0)));
        api.removeWebView(second);
        run.runFor(200);
        assertNull(ui.overlay());

        // logout shows the login form; a login brings back the chart page
        api.setAccessToken("old");
        api.logout();
        assertTrue(run.runUntil(LoginFragment.class, 3000));
        assertEquals("", api.getAccessToken());
        assertEquals(base + "/page/loginForm.html", Ui.lastUrl((WebView) a.findViewById(R.id.webView_login)));
        api.doLoginSuccess("t2");
        assertTrue(run.runUntil(MainFragment.class, 3000));
        assertEquals("t2", api.getAccessToken());
        run.standIn.stop();

        // with the server gone, a switch that needs another lottery's charts gives up once the request fails
        api.putStringUserConf("lotteryId", "ssq");
        long swipe = System.currentTimeMillis();
        ui.fling(50, 200, 200, 0);
        assertTrue(System.currentTimeMillis() - swipe < 10000);
        run.runFor(200);
        assertEquals("从服务器获取图表失败，请重试！", Ui.toast());
    }
}
