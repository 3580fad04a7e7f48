package cn.mimetia.echart;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.fragment.ImageMediaFragment;
import cn.mimetia.echart.fragment.MediaFragment;
import cn.mimetia.echart.fragment.VideoMediaFragment;
import cn.mimetia.echart.fragment.WebMediaFragment;
import standin.ImageSourceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Command 96 plays each media type over the chart, in media_container, and stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameSurface.class)
public class MediaCommandTest {
    private AppRun run;

    @Test
    public void eachMediaTypePlaysOverTheChartAndStops() throws Exception {
        run = new AppRun(0).start();
        run.reachChartPage();
        NativeApiAware nativeApi = BeanFactoryUtils.getBeanFactory().getBean("nativeApi", NativeApiAware.class);
        String base = "http://127.0.0.1:" + run.standIn.getPort();

        // video: the address redirects; the player (Robolectric's decoder) knows only the real one
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/a.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        nativeApi.exeJsonCmd(96, "{\"data\":{\"type\":1,\"width\":1920,\"height\":1080,\"url\":\"" + base
                + "/media/auth/a.mp4\",\"conf\":\"{\\\"isAuthUrl\\\":true}\"}}");
        VideoMediaFragment video = (VideoMediaFragment) shown();
        for (int i = 0; i < 30 && run.media().contains("PREPARING"); i++) {
            run.runFor(100);
        }
        assertEquals("VideoMediaFragment(STARTED " + base + "/media/a.mp4)", run.media());
        MediaPlayer player = ReflectionHelpers.getField(video, "mediaPlayer");
        nativeApi.exeJsonCmd(96, "{}");
        assertStopped();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // image stream, sent over TCP: frames of the device's JPEG drawn on the surface at the layout's size
        ImageSourceStandIn source = ImageSourceStandIn.start(0, 0x3366cc, 320, 180);
        for (int i = 0; i < 100 && !CommandSocketTest.tcpOpen(); i++) {
            run.runFor(100);
        }
        String answer = Frames.tcp(16888, Frames.frame(96, "{\"data\":{\"type\":2,\"width\":320,\"height\":180,\"url\":\"tcp://127.0.0.1:"
                + source.getPort() + "\"}}"));
        assertTrue(answer, answer.contains("\"success\":true"));
        assertTrue(shown() instanceof ImageMediaFragment);
        for (int i = 0; i < 30 && FrameSurface.lastFrame == null; i++) {
            run.runFor(100);
        }
        String frame = FrameSurface.lastFrame;
        assertTrue(frame, frame.matches("320x180 #3[0-4]6[4-8]c[a-e] at 0,0 320x180 turned 0"));
        assertEquals(1, source.clients());
        Frames.tcp(16888, Frames.frame(96, "{\"data\":{\"type\":0}}"));
        assertStopped();
        for (int i = 0; i < 20 && source.clients() > 0; i++) {
            run.runFor(100);
        }
        assertEquals(0, source.clients());
        source.stop();

        // web page, then another page in the same player, with the conf's user agent
        nativeApi.exeJsonCmd(96, "{\"data\":{\"type\":3,\"url\":\"" + base + "/page/notice.html\"}}");
        WebMediaFragment web = (WebMediaFragment) shown();
        String agent = ((WebView) web.getVideoView()).getSettings().getUserAgentString();
        nativeApi.exeJsonCmd(96, "{\"data\":{\"type\":3,\"url\":\"" + base + "/page/loginForm.html\",\"conf\":\"{\\\"userAgent\\\":\\\"EchartScreen\\\"}\"}}");
        assertSame(web, shown());
        assertEquals("WebMediaFragment(" + base + "/page/loginForm.html)", run.media());
        assertEquals("EchartScreen", ((WebView) web.getVideoView()).getSettings().getUserAgentString());
        // a conf without a user agent brings back the web view's own
        nativeApi.exeJsonCmd(96, "{\"data\":{\"type\":3,\"url\":\"" + base + "/page/notice.html\",\"conf\":\"{}\"}}");
        assertSame(web, shown());
        assertEquals(agent, ((WebView) web.getVideoView()).getSettings().getUserAgentString());
        View page = web.getVideoView();
        nativeApi.exeJsonCmd(96, "{}");
        assertStopped();
        assertEquals("file:///android_asset/empty.html", shadowOf((WebView) page).getLastLoadedUrl());
        run.standIn.stop();
    }

    /** The media fragment in media_container, over the chart page. */
    private MediaFragment shown() throws Exception {
        run.runFor(500);
        Fragment media = run.activity.getFragmentManager().findFragmentById(R.id.media_container);
        assertTrue(String.valueOf(media), media instanceof MediaFragment && media.getView().getParent() == run.activity.findViewById(R.id.media_container));
        assertSame(media, run.activity.getMediaFragment());
        assertTrue(run.describe(), run.describe().startsWith("MainFragment"));
        return (MediaFragment) media;
    }

    private void assertStopped() throws Exception {
        run.runFor(300);
        assertNull(run.activity.getFragmentManager().findFragmentById(R.id.media_container));
        assertNull(run.activity.getMediaFragment());
    }
}
