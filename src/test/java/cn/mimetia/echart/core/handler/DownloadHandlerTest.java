package cn.mimetia.echart.core.handler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;

public class DownloadHandlerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDownloadStoppedWhileRunningReportsOnlyItsCancel() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(0, new File("stubs/server/conf"));
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final DownloadHandler handler = new DownloadHandler("http://127.0.0.1:" + standIn.getPort() + "/download/echart.apk",
                new File(folder.getRoot(), "e.apk"));
        handler.setAware(new DownloadProgressAware() {
            public void start(URL url, File saveFile, int contentLength) {
                events.add("start");
            }

            public void publishProgress(int written, int total, int percent) {
                handler.stop(); // the user stops it while bytes arrive
            }

            public void success() {
                events.add("success");
            }

            public void error(Exception e) {
                events.add("error");
            }

            public void cancel() {
                events.add("cancel");
            }
        });
        handler.start();
        for (int i = 0; i < 50 && !events.contains("cancel"); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(1000); // what the download thread still reports
        assertEquals(Arrays.asList("start", "cancel"), events);
        standIn.stop();
    }
}
