package cn.mimetia.echart;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.service.BaseOpenCodeService;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.socket.TcpClient;
import cn.mimetia.echart.fragment.ImageMediaFragment;
import cn.mimetia.echart.fragment.MainFragment;
import cn.mimetia.echart.fragment.MediaFragment;
import cn.mimetia.echart.fragment.VideoMediaFragment;
import cn.mimetia.echart.fragment.NoticeFragment;
import standin.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would, against the backend stand-in on this machine: what the tests and
 * the launcher share. It prints each screen it passes through.
 */
public class AppRun {
    public final BackendStandIn standIn;
    public MainActivity activity;
    private String lastState = "";

    public AppRun(int port) throws Exception {
        this(port, new File("stubs/server/conf"));
    }

    public AppRun(int port, File confDir) throws Exception {
        this(port, confDir, 0, 0);
    }

    /**
     * Starts the stand-in with its TCP side and its broker (0: free ports); with -Dstandin.external=true
     * the app uses a stand-in already running on the port. -DmsgType= sets the user conf's push channel.
     */
    public AppRun(int port, File confDir, int tcpPort, int mqttPort) throws Exception {
        standIn = Boolean.getBoolean("standin.external") ? null : BackendStandIn.start(port, confDir);
        if (standIn != null) {
            standIn.startTcp(tcpPort);
            standIn.startBroker(mqttPort);
            port = standIn.getPort();
        }
        Context app = RuntimeEnvironment.getApplication();
        // server discovery and the UDP broadcasts stay on this machine
        app.getSharedPreferences("systemConf", Context.MODE_PRIVATE).edit()
                .putString("serverUrls", "http://127.0.0.1:" + port + "/papi/serverUrl.json")
                .putString("broadcastAddr", "127.0.0.1").commit();
        if (System.getProperty("msgType") != null) {
            app.getSharedPreferences("userConf", Context.MODE_PRIVATE).edit().putString("msgType", System.getProperty("msgType")).commit();
        }
    }

    /**
     * Ends the run: the TCP client stops reconnecting (systemConf isUseTcp false), the stand-in stops,
     * and the app outlives the client's reconnect loop, which runs in MINA's listener and would spin
     * once Robolectric has torn the app down.
     */
    public void stop() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("systemConf", Context.MODE_PRIVATE).edit().putBoolean("isUseTcp", false).commit();
        if (standIn != null) {
            standIn.stop();
        }
        for (int i = 0; i < 100 && (TcpClient.getInstance().isSessionConnected() || inReconnectLoop()); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean inReconnectLoop() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(TcpClient.class.getName() + "$") && e.getMethodName().equals("sessionDestroyed")) {
                    return true;
                }
            }
        }
        return false;
    }

    public AppRun start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return this;
    }

    /** Keeps the main looper running for the given time, printing each new state. */
    public void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Keeps the main looper running until the fragment in the container is of the given class. */
    public boolean runUntil(Class<? extends Fragment> type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (type.isInstance(fragment())) {
                return true;
            }
        }
        return false;
    }

    private void step() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        renderTexture();
        String state = describe();
        if (!state.equals(lastState)) {
            System.out.println("[screen] " + state);
            lastState = state;
        }
    }

    /** What a device's renderer does and Robolectric does not: it gives a shown TextureView its surface. */
    private void renderTexture() {
        MediaFragment media = activity.getMediaFragment();
        View view = media instanceof VideoMediaFragment && media.getView() != null ? media.getVideoView() : null;
        if (view != null && view.isAttachedToWindow() && !((TextureView) view).isAvailable()) {
            SurfaceTexture texture = new SurfaceTexture(false);
            ((TextureView) view).setSurfaceTexture(texture);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
    }

    /** The media overlay and what it shows: the player's state and source, the last frame drawn, the page. */
    public String media() {
        MediaFragment media = activity.getMediaFragment();
        if (media == null || media.getView() == null) {
            return "-";
        }
        String shows;
        if (media instanceof VideoMediaFragment) {
            MediaPlayer player = ReflectionHelpers.getField(media, "mediaPlayer");
            Object source = player == null ? null : shadowOf(player).getDataSource();
            shows = player == null ? "no player" : shadowOf(player).getState() + " "
                    + (source == null ? "no source" : ReflectionHelpers.getField(source, "dataSource"));
        } else if (media instanceof ImageMediaFragment) {
            shows = "frame " + FrameSurface.lastFrame;
        } else {
            shows = shadowOf((android.webkit.WebView) media.getVideoView()).getLastLoadedUrl();
        }
        return media.getClass().getSimpleName() + "(" + shows + ")";
    }

    public Fragment fragment() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    public File page() {
        return new File(activity.getFilesDir(), "html/index.html");
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        Fragment fragment = fragment();
        sb.append(fragment == null ? "-" : fragment.getClass().getSimpleName());
        if (fragment != null && fragment.getView() != null) {
            sb.append(" texts=").append(texts(fragment.getView(), new ArrayList<String>()));
        }
        View webView = activity.findViewById(R.id.webView);
        if (webView != null) {
            sb.append(" webView=").append(shadowOf((android.webkit.WebView) webView).getLastLoadedUrl());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append(" dialog=").append(texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
        }
        if (ShadowToast.getLatestToast() != null) {
            sb.append(" toast=").append(ShadowToast.getTextOfLatestToast());
        }
        if (activity.getMediaFragment() != null) {
            sb.append(" media=").append(media());
        }
        if (page().exists()) {
            sb.append(" page=").append(page().getAbsolutePath());
        }
        return sb.toString();
    }

    /** The newest draw that the stand-in serves for ssq, as "pcode openCodes". */
    public String newestDraw() throws Exception {
        String json = IOUtils.toString(new URL("http://127.0.0.1:" + standIn.getPort()
                + "/capi/openCodes/ssq.json?size=1"), "UTF-8");
        LotteryPeriodVo vo = BeanFactoryUtils.getBeanFactory().getBean(BaseOpenCodeService.class).getGson().fromJson(json, LotteryPeriodVo[].class)[0];
        return vo.getPcode() + " " + vo.getOpenCodes();
    }

    public void reachChartPage() throws Exception {
        assertTrue(runUntil(NoticeFragment.class, 30000));
        // what the notice page's script does to leave it before its 40 seconds
        BeanFactoryUtils.getBeanFactory().getBean("nativeApi", NativeApiAware.class).replaceToMainFragment();
        assertTrue(runUntil(MainFragment.class, 10000));
    }

    public String lastStored(String lotteryId) throws Exception {
        LotteryPeriodVo last = BeanFactoryUtils.getBeanFactory().getBean("databaseManager", DatabaseManager.class).getLastPeriod(lotteryId);
        return last == null ? null : last.getPcode() + " " + last.getOpenCodes();
    }

    /** Runs until the page holds the draw's pcode and each of its open codes. */
    public boolean runUntilPageShows(String draw, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            runFor(500);
            if (page().exists() && describe().contains("webView=file:")) {
                String html = FileUtils.readFileToString(page(), "UTF-8");
                boolean all = html.contains(draw.split(" ")[0]);
                for (String code : draw.split(" ")[1].split(",")) {
                    all &= html.contains(code);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
