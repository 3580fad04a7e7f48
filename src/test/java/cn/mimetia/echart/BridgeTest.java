package cn.mimetia.echart;

import android.content.Context;
import android.graphics.Point;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.JavaScriptException;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;

import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.ext.handler.NativeApiWrapper;
import cn.mimetia.echart.fragment.NoticeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The JS bridge as a page script meets it: the nativeApi bean that every web view carries. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void eachGroupAnswersThePage() throws Exception {
        AppRun run = new AppRun(0).start();
        Ui ui = new Ui(run);
        assertTrue(run.runUntil(NoticeFragment.class, 30000));
        NativeApiAware api = Ui.nativeApi();
        String base = "http://127.0.0.1:" + run.standIn.getPort();

        // every NativeApiAware method is a @JavascriptInterface method of the object the page gets
        assertSame(api, shadowOf((WebView) run.activity.findViewById(R.id.webView_notice)).getJavascriptInterface("nativeApi"));
        for (Method m : NativeApiAware.class.getMethods()) {
            assertNotNull(m.toString(), NativeApiWrapper.class.getMethod(m.getName(), m.getParameterTypes()).getAnnotation(JavascriptInterface.class));
        }

        // conf, by scope and straight on user conf
        api.putStringConf("user", "themeId", "t1");
        assertEquals("t1", api.getStringUserConf("themeId", null));
        api.putIntUserConf("periodQty", 60);
        assertEquals(60, api.getIntConf("user", "periodQty", 0));
        api.putBooleanConf("sys", "debug", true);
        assertTrue(api.getBooleanConf("sys", "debug", false));
        api.putLongConf("local", "startQty", 9L);
        assertTrue(api.containsConf("local", "startQty"));
        api.removeConf("local", "startQty");
        assertFalse(api.containsConf("local", "startQty"));
        assertEquals("t1", api.getAllUserConf().get("themeId"));

        // variables
        api.setStringVar("v1", "a");
        api.setIntVar("v2", 2);
        api.setBooleanVar("v3", true);
        assertEquals("a2true", api.getStringVar("v1", null) + api.getIntVar("v2", 0) + api.getBooleanVar("v3", false));
        api.setVarByJson("v4", "{\"k\":\"x\"}", null);
        assertEquals("{\"k\":\"x\"}", api.getVarToJson("v4"));

        // files, under the workspace's place holders
        api.writeStringToFile("{TEMP_DIR}/bridge/a.txt", "ab");
        api.appendStringToFile("{TEMP_DIR}/bridge/a.txt", "c");
        assertEquals("abc", api.readFileToString("{TEMP_DIR}/bridge/a.txt"));
        api.deleteDirectory("{TEMP_DIR}/bridge");
        assertFalse(new File(run.activity.getFilesDir(), "temp/bridge").exists());

        // scripts and commands, at once and in the background; their results by id
        assertEquals("ssq", api.evalScript("$result = userConfHandler.getString('lotteryId', 'ssq')"));
        assertEquals("{\"lotteryId\":\"ssq\"}", api.exeJsonCmdToJson(20, "{\"data\":\"lotteryId\"}"));
        String script = api.evalScriptAsync("$result = 6 * 7");
        assertTrue(ui.until(() -> api.hasResult(script), 5000));
        assertEquals(42, ((Number) api.getResult(script, "result", false)).intValue());
        api.removeResult(script);
        assertFalse(api.hasResult(script));
        // a list made in a script has what the script adds; each run, a failing one too, leaves its context
        assertEquals(true, api.evalScript("var l = new java.util.ArrayList(); l.push('a'); $result = 0 in l"));
        assertNull(org.mozilla.javascript.Context.getCurrentContext());
        try {
            api.evalScript("throw 'x'");
            fail();
        } catch (JavaScriptException e) {
            assertNull(org.mozilla.javascript.Context.getCurrentContext());
        }

        // requests: async ones leave an AsyncResult, fetchUrl answers at once
        String get = api.request("{\"url\":\"" + base + "/tools/getTime.json\"}");
        String post = api.request2("POST", "form", base + "/cb/request2", null, "{\"a\":\"1\"}", null, null, null);
        assertTrue(ui.until(() -> api.hasResult(get) && api.hasResult(post), 5000));
        assertTrue(api.getJsonResult(get, "result", false).contains("time"));
        assertEquals("{\"success\":true}", api.getResult(post, "result", true));
        assertTrue(run.standIn.requests.contains("POST /cb/request2\n  body: a=1"));
        assertTrue(api.fetchUrl(base + "/tools/getTime.json", "GET", null, null, "UTF-8").contains("time"));
        assertEquals("{\"success\":true}", api.fetchUrl(base + "/cb/fetch", "POST", "{\"b\":\"2\"}", null, "UTF-8"));
        assertTrue(run.standIn.requests.contains("POST /cb/fetch\n  body: b=2"));
        // parameters as the page writes them: numbers, spaces, ampersands, Chinese
        assertTrue(api.fetchUrl(base + "/tools/getTime.json", "GET", "{\"n\":1,\"s\":\"a b&c 中\"}", null, "UTF-8").contains("time"));
        assertTrue(run.standIn.requests.contains("GET /tools/getTime.json?n=1&s=a+b%26c+%E4%B8%AD"));
        api.fetchUrl(base + "/cb/fetch", "POST", "{\"n\":1,\"s\":\"中\"}", null, "UTF-8");
        assertTrue(run.standIn.requests.contains("POST /cb/fetch\n  body: n=1&s=中"));

        // downloads: a list without ids completes, each file under its url>file id
        String download = api.downloadFiles("[{\"url\":\"" + base + "/download/echart.apk\",\"file\":\"{TEMP_DIR}/e.apk\"}]");
        assertTrue(ui.until(() -> api.hasResult(download), 5000));
        File apk = new File(run.activity.getFilesDir(), "temp/e.apk");
        String states = api.getJsonResult(download, null, false);
        assertTrue(states, states.startsWith("{\"" + base + "/download/echart.apk\u003e" + apk.getPath() + "\":{\"state\":3,"));
        assertEquals("true", api.getJsonTaskState(download, "complete"));
        assertEquals("stand-in package 1.0.11", FileUtils.readFileToString(apk, "UTF-8"));
        // a bare file name is taken in the working directory
        String bare = api.downloadFiles("[{\"url\":\"" + base + "/download/echart.apk\",\"file\":\"bridge-e.apk\"}]");
        assertTrue(ui.until(() -> api.hasResult(bare), 5000));
        assertTrue(new File("bridge-e.apk").delete());
        api.clearAllResult();
        assertFalse(api.hasResult(download) || api.hasResult(get));

        // device and server information
        Point size = new Point();
        run.activity.getWindowManager().getDefaultDisplay().getSize(size);
        assertEquals(size.x + "*" + size.y, api.getScreenSize());
        assertEquals(size.x, ((Number) api.getDeviceInfo().get("screenWidth")).intValue());
        assertEquals("1.0.11/71", api.getVersionName() + "/" + api.getVersionCode());
        assertTrue(api.getNetworkStateJson().startsWith("{"));
        assertTrue(api.getMemoryInfo().containsKey("totalMemory"));
        assertEquals(base, api.getWebBaseUrl());
        assertEquals(base, api.getDataBaseUrl());
        assertEquals(base + "/a/b.json", api.getWebUrl("none", "/a/b.json"));
        assertTrue(api.encryptUrl(base + "/x").startsWith(base + "/x?_time="));

        // the keyboard hides, with no view focused and with one
        InputMethodManager imm = (InputMethodManager) run.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertNull(run.activity.getCurrentFocus());
        api.showSoftInput();
        api.hideSoftInput();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        shadowOf(run.activity).setCurrentFocus(run.activity.findViewById(R.id.container));
        api.showSoftInput();
        api.hideSoftInput();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        run.standIn.stop();
    }
}
