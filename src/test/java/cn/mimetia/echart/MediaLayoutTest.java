package cn.mimetia.echart;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.fragment.MediaFragment;
import standin.ImageSourceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Where the media lands on a 640x360 screen turned right (userConf rotation 1): auto layout, then custom. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp", shadows = FrameSurface.class)
public class MediaLayoutTest {
    private AppRun run;

    @Test
    public void autoAndCustomLayoutPlaceTheMedia() throws Exception {
        run = new AppRun(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("userConf", Context.MODE_PRIVATE).edit().putInt("rotation", 1).commit();
        run.start();
        NativeApiAware nativeApi = BeanFactoryUtils.getBeanFactory().getBean("nativeApi", NativeApiAware.class);
        String url = "\"url\":\"http://127.0.0.1:" + run.standIn.getPort() + "/media/b.mp4\"";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + run.standIn.getPort() + "/media/b.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));

        // auto: the width fits the shorter side (360; 1920x1080 gives 360x202), turned 90 degrees at the right edge
        nativeApi.exeJsonCmd(96, "{\"data\":{\"type\":1,\"width\":1920,\"height\":1080," + url + "}}");
        MediaFragment video = shown();
        assertPlaced(video.getVideoView(), "359,79 360x202 90");
        assertPlaced((View) video.getView().findViewById(R.id.media_video_msg_layout), "359,79 360x202 90");
        // custom, for the one playing: the conf's box and angle
        nativeApi.exeJsonCmd(96, "{\"data\":{\"type\":1,\"layoutType\":1,\"x\":10,\"y\":20,\"width\":300,\"height\":150,\"rotate\":45," + url + "}}");
        assertSame(video, shown());
        assertPlaced(video.getVideoView(), "10,20 300x150 45");

        // the image player's own auto layout: a 180x360 box at the right edge; the frame is scaled and turned into it
        ImageSourceStandIn source = ImageSourceStandIn.start(0, 0x808080, 360, 180);
        nativeApi.exeJsonCmd(96, "{\"data\":{\"type\":2,\"width\":360,\"height\":180,\"url\":\"tcp://127.0.0.1:" + source.getPort() + "\"}}");
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) shown().getVideoView().getLayoutParams();
        assertEquals("460,0 180x360", box.leftMargin + "," + box.topMargin + " " + box.width + "x" + box.height);
        for (int i = 0; i < 30 && FrameSurface.lastFrame == null; i++) {
            run.runFor(100);
        }
        assertTrue(FrameSurface.lastFrame, FrameSurface.lastFrame.endsWith(" at 0,0 180x360 turned 90"));
        nativeApi.exeJsonCmd(96, "{}");
        source.stop();
        run.standIn.stop();
    }

    private MediaFragment shown() throws Exception {
        run.runFor(600);
        return run.activity.getMediaFragment();
    }

    private static void assertPlaced(View view, String expected) {
        assertEquals(expected, Math.round(view.getX()) + "," + Math.round(view.getY()) + " " + view.getLayoutParams().width
                + "x" + view.getLayoutParams().height + " " + Math.round(view.getRotation()));
    }
}
