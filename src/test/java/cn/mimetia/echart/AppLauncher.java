package cn.mimetia.echart;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/**
 * Starts the backend stand-in (its TCP side on -Dtcp.port, default 16889, and mosquitto on -Dmqtt.port,
 * default 1883) and the app under Robolectric, and keeps it running for -Dseconds (default 60).
 * Not part of the test run: see the README for its command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameSurface.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        int port = Integer.getInteger("standin.port", 18080);
        AppRun run = new AppRun(port, new File("stubs/server/conf"), Integer.getInteger("tcp.port", 16889), Integer.getInteger("mqtt.port", 1883));
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
        // the device's decoder: media at any address plays for ten minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 500));
        run.start().runFor(Integer.getInteger("seconds", 60) * 1000L);
        System.out.println("rendered page: " + run.page().getAbsolutePath() + (run.page().exists() ? "" : " (not rendered)"));
        if (run.page().exists()) {
            String text = FileUtils.readFileToString(run.page(), "UTF-8").replaceAll("(?s)<(script|style).*?</\\1>|<[^>]+>", " ");
            text = text.replaceAll("\\s+", " ").trim();
            System.out.println("its text: " + StringUtils.left(text, 60) + " ... " + StringUtils.right(text, 300));
        }
        run.stop();
    }
}
