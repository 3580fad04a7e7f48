package cn.mimetia.echart;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;

import static org.robolectric.Shadows.shadowOf;

/** What a user does and sees on MainActivity: keys, touches, dialogs, toasts, web views, the page's nativeApi. */
class Ui {
    final AppRun run;

    Ui(AppRun run) {
        this.run = run;
    }

    static NativeApiAware nativeApi() {
        return BeanFactoryUtils.getBeanFactory().getBean("nativeApi", NativeApiAware.class);
    }

    static String userConf(String key) {
        return String.valueOf(RuntimeEnvironment.getApplication().getSharedPreferences("userConf", Context.MODE_PRIVATE).getAll().get(key));
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return Boolean.TRUE.equals(condition.call());
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (a condition that throws does not hold yet). */
    boolean until(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run.runFor(100);
        }
        return true;
    }

    /** Moves the looper's clock on (SystemClock; System.currentTimeMillis only in classes Robolectric instruments). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void keyUp(int code, long heldMillis, int repeat) {
        long now = SystemClock.uptimeMillis();
        run.activity.dispatchKeyEvent(new KeyEvent(now - heldMillis, now, KeyEvent.ACTION_UP, code, repeat));
    }

    /** BACK after a pause: more than five key-ups less than 400 ms apart open the menu instead. */
    void back() throws InterruptedException {
        Thread.sleep(450);
        run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keyUp(KeyEvent.KEYCODE_BACK, 0, 0);
    }

    void touch(int action, long time, float x, float y) {
        long base = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(base, base + time, action, x, y, 0);
        run.activity.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A quick stroke from (x, y) by (dx, dy). */
    void fling(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, 0, x, y);
        touch(MotionEvent.ACTION_MOVE, 20, x + dx / 2, y + dy / 2);
        touch(MotionEvent.ACTION_UP, 40, x + dx, y + dy);
        later(400);
    }

    void doubleTap() {
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(MotionEvent.ACTION_UP, 50, 100, 100);
        touch(MotionEvent.ACTION_DOWN, 150, 100, 100);
        touch(MotionEvent.ACTION_UP, 200, 100, 100);
        later(400);
    }

    /** Opens MyMenu with the MENU key and picks the item at this position. */
    void menuItem(int position) {
        keyUp(KeyEvent.KEYCODE_MENU, 0, 0);
        GridView grid = dialog().findViewById(R.id.gridView_menu);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Title and message of the newest alert dialog while it shows, else "". */
    static String dialogText() {
        AlertDialog d = dialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        TextView message = d.findViewById(android.R.id.message);
        return shadowOf(d).getTitle() + "|" + (message == null ? "" : message.getText());
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String lastUrl(WebView view) {
        return view == null ? null : shadowOf(view).getLastLoadedUrl();
    }

    String mainUrl() {
        return lastUrl((WebView) run.activity.findViewById(R.id.webView));
    }

    Fragment overlay() {
        return run.activity.getFragmentManager().findFragmentById(R.id.media_container);
    }

    /** System.exit throws instead of ending the JVM, so an exit can be seen. */
    static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    static String exitOf(Runnable action) {
        try {
            action.run();
            shadowOf(Looper.getMainLooper()).idle(); // dialog buttons act through the looper
            return "no exit";
        } catch (SecurityException e) {
            return e.getMessage();
        }
    }
}
