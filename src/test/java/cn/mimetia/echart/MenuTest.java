package cn.mimetia.echart;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.fragment.WebViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyMenu opened each way a user opens it, each of its items, the options menu, and the ways out. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private AppRun run;
    private Ui ui;

    interface Action {
        void run() throws Exception;
    }

    private boolean menuShows() {
        return run.activity.getMyMenu().isShowing();
    }

    private void assertOpens(String how, Action action) throws Exception {
        run.activity.hideMenu();
        assertFalse(how, menuShows());
        action.run();
        assertTrue(how, menuShows());
    }

    /** Keys after a pause: key-ups less than 400 ms apart count as quick ones. */
    private void assertKeysOpen(String how, Action keys) throws Exception {
        Thread.sleep(450);
        assertOpens(how, keys);
    }

    private void item(int position) {
        ui.menuItem(position);
        assertFalse(menuShows());
    }

    private WebView overlayPage() throws Exception {
        assertTrue(ui.until(() -> ui.overlay() instanceof WebViewFragment, 3000));
        return ((WebViewFragment) ui.overlay()).getWebView();
    }

    private void closeOverlay() throws Exception {
        run.activity.removeWebPage();
        run.runFor(200);
    }

    @Test
    public void menuOpensEachWayAndEachItemDoesItsJob() throws Exception {
        run = new AppRun(0).start();
        ui = new Ui(run);
        run.reachChartPage();
        MainActivity a = run.activity;
        String base = "http://127.0.0.1:" + run.standIn.getPort();

        assertKeysOpen("MENU key", () -> ui.keyUp(KeyEvent.KEYCODE_MENU, 0, 0));
        assertKeysOpen("key held 5 s", () -> ui.keyUp(KeyEvent.KEYCODE_DPAD_CENTER, 5000, 0));
        assertKeysOpen("key repeated", () -> ui.keyUp(KeyEvent.KEYCODE_A, 0, 5));
        assertKeysOpen("six quick key-ups", () -> {
            for (int i = 0; i < 5; i++) {
                ui.keyUp(KeyEvent.KEYCODE_B, 0, 0);
            }
            assertFalse(menuShows());
            ui.keyUp(KeyEvent.KEYCODE_B, 0, 0);
        });
        assertOpens("double tap", ui::doubleTap);
        assertOpens("fling down", () -> ui.fling(100, 100, 0, 200));
        assertOpens("options menu", () -> Ui.nativeApi().openOptionsMenu());
        assertOpens("nativeApi.showMenu", () -> Ui.nativeApi().showMenu());
        Ui.nativeApi().hideMenu();
        assertFalse(menuShows());

        // 旋转画布: the page's rotate function, rotation saved
        item(0);
        assertEquals("1", Ui.userConf("rotation"));
        assertTrue(ui.until(() -> "javascript:rotateScreenRight()".equals(ui.mainUrl()), 3000));
        // 旋转屏幕: the next requested orientation, saved
        item(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(String.valueOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), Ui.userConf("orientation"));
        // 彩种设置 (its work: ScreensTest)
        item(2);
        assertTrue(ui.until(() -> Ui.dialogText().startsWith("示例应用-彩种设置"), 5000));
        Ui.press(Ui.dialog(), DialogInterface.BUTTON_NEGATIVE);
        // 清理数据 empties the database; 更新数据 fetches the draws again
        assertTrue(run.lastStored("ssq") != null);
        item(4);
        assertTrue(ui.until(() -> run.lastStored("ssq") == null, 5000));
        // an update within the period of the last one has nothing to do; a reloaded conf makes it due
        // (and a fetch interval of 1 s instead of 10 shortens its wait before the fetch)
        Ui.nativeApi().putIntConf("sys", "fetchInterval", 1);
        Ui.nativeApi().loadConf();
        run.runFor(300);
        item(3);
        assertTrue(ui.until(() -> run.newestDraw().equals(run.lastStored("ssq")), 10000));
        // 恢复默认设置
        item(5);
        assertEquals("已恢复成默认设置，请重启软件！", Ui.toast());
        assertEquals("null", Ui.userConf("rotation"));
        // 帮助
        item(6);
        assertEquals("示例应用|业务QQ：1234567", Ui.dialogText());
        Ui.press(Ui.dialog(), DialogInterface.BUTTON_NEGATIVE);
        // 登录: the login form over the page, transparent
        item(7);
        WebView login = overlayPage();
        assertEquals(base + "/page/loginForm.html", Ui.lastUrl(login));
        assertEquals(0, shadowOf(login).getBackgroundColor());
        closeOverlay();
        // 本地管理
        item(8);
        assertEquals("http://localhost:16666/", Ui.lastUrl(overlayPage()));
        closeOverlay();
        // 查看管理地址
        item(9);
        assertTrue(Ui.dialogText(), Ui.dialogText().matches("本地管理地址\\|(http://[0-9.]+:16666\r\n)+"));
        Ui.press(Ui.dialog(), DialogInterface.BUTTON_NEGATIVE);

        // the options menu (as the action bar shows it) and its items
        PopupMenu options = new PopupMenu(a, a.findViewById(R.id.container));
        assertTrue(a.onCreateOptionsMenu(options.getMenu()));
        assertEquals(6, options.getMenu().size());
        shadowOf(a).clickMenuItem(R.id.action_help);
        assertEquals("示例应用|业务QQ：1234567", Ui.dialogText());
        Ui.press(Ui.dialog(), DialogInterface.BUTTON_NEGATIVE);
        shadowOf(a).clickMenuItem(R.id.action_rotate_right);
        assertEquals("1", Ui.userConf("rotation"));
        shadowOf(a).clickMenuItem(R.id.action_orientation_right);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertTrue(ui.until(() -> Ui.dialogText().startsWith("示例应用-彩种设置"), 5000));
        Ui.press(Ui.dialog(), DialogInterface.BUTTON_NEGATIVE);
        shadowOf(a).clickMenuItem(R.id.action_reset_to_default);
        assertEquals("null", Ui.userConf("rotation"));

        // back on the chart page asks first; 确定, 退出 and the exit item each end the process
        ui.back();
        assertEquals("确认退出吗？|", Ui.dialogText());
        Ui.trapExit();
        try {
            assertEquals("exit 0", Ui.exitOf(() -> Ui.press(Ui.dialog(), DialogInterface.BUTTON_POSITIVE)));
            assertEquals("exit 0", Ui.exitOf(() -> item(10)));
            assertEquals("exit 0", Ui.exitOf(() -> shadowOf(a).clickMenuItem(R.id.action_exit)));
        } finally {
            System.setSecurityManager(null);
        }
        run.standIn.stop();
    }
}
