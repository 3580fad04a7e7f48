package cn.mimetia.echart;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.AsynHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local HTTP server's manager page, upload form, upload and its download, as a browser uses them. */
@RunWith(RobolectricTestRunner.class)
public class LocalManagerTest {
    static int status;

    static byte[] fetch(String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:16666" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            c.getOutputStream().write(body);
        }
        status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        return IOUtils.toByteArray(in);
    }

    static String get(String path) throws Exception {
        return new String(fetch(path, null, null), "UTF-8");
    }

    @Test
    public void managerPageUploadFormUploadAndDownloadAnswer() throws Exception {
        AppRun run = new AppRun(0);
        BeanFactoryUtils.getBeanFactory().getBean("httpServer", AsynHandler.class).startHandler();
        // the manager page and the form reach the empty web root from the app's assets
        assertTrue(get("/").contains("href=\"/app/upload\""));
        assertEquals(200, status);
        get("/no/such/page.html");
        assertEquals(404, status);
        assertTrue(get("/app/upload").contains("enctype=\"multipart/form-data\""));

        // useHttp=true stores the file in the upload folder despite the path, so its link answers
        byte[] data = {'a', '\r', '\n', '-', '-', (byte) 0xff, '\r', '\n'};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String part = "--XyZ\r\nContent-Disposition: form-data; name=\"";
        body.write((part + "path\"\r\n\r\n{TEMP_DIR}/elsewhere.bin\r\n" + part + "useHttp\"\r\n\r\ntrue\r\n"
                + part + "file\"; filename=\"a.bin\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        String result = new String(fetch("/app/upload", "multipart/form-data; boundary=XyZ", body.toByteArray()), "UTF-8");
        Matcher link = Pattern.compile("href=\"(/app/upfile/a.bin)\"").matcher(result);
        assertTrue(result, link.find());
        assertArrayEquals(data, fetch(link.group(1), null, null));
        assertArrayEquals(data, fetch("/app/download?path=%7BEXT_BASE_DIR%7D/upload/a.bin", null, null));

        // a given path is kept inside the app's folders, to upload and to download
        File outside = File.createTempFile("outside", ".bin");
        outside.deleteOnExit();
        for (String path : new String[]{"{TEMP_DIR}/c.bin", outside.getPath()}) {
            fetch("/app/upload", "multipart/form-data; boundary=XyZ", (part + "path\"\r\n\r\n" + path + "\r\n"
                    + part + "file\"; filename=\"c.bin\"\r\n\r\nc\r\n--XyZ--\r\n").getBytes("UTF-8"));
        }
        assertEquals("c", get("/app/download?path=%7BTEMP_DIR%7D/c.bin"));
        assertEquals(0, outside.length());
        get("/app/download?path=" + outside.getPath());
        assertEquals(500, status);
        run.standIn.stop();
    }
}
