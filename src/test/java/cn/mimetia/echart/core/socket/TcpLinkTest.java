package cn.mimetia.echart.core.socket;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.mimetia.echart.AppRun;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.service.ServiceCaller;
import cn.mimetia.echart.service.MainService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TcpLinkTest {

    @Test
    public void theLinkLogsInRunsPushedCommandsAndLogsInAgainAfterADrop() throws Exception {
        AppRun run = new AppRun(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("userConf", Context.MODE_PRIVATE).edit().putString("msgType", "mina").commit();
        BeanFactoryUtils.getBeanFactory().getBean("serviceCaller", ServiceCaller.class).loadServerInfo();
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        String deviceId = BeanFactoryUtils.getBeanFactory().getBean("nativeDataHandler", NativeDataHandler.class).getDeviceId();

        assertEquals(deviceId, ((Map<?, ?>) frame(run, 1).get("data")).get("deviceId"));
        run.standIn.push(20, "{\"uid\":\"t1\",\"data\":\"msgType\"}");
        Map<?, ?> result = frame(run, 9);
        assertEquals("t1", result.get("srcId"));
        assertEquals(Collections.singletonMap("msgType", "mina"), result.get("data"));

        run.standIn.dropLinks();
        assertEquals(deviceId, ((Map<?, ?>) frame(run, 1).get("data")).get("deviceId"));

        // the service's stop closes the link without linking again, and its next start links
        service.destroy();
        run.standIn.tcpFrames.clear();
        String f = run.standIn.tcpFrames.poll(8, TimeUnit.SECONDS);
        assertNull(f, f);
        service.startCommand(0, 2);
        assertEquals(deviceId, ((Map<?, ?>) frame(run, 1).get("data")).get("deviceId"));
        run.stop();
    }

    /** The next frame of the type that the stand-in got, its JSON parsed. */
    private static Map<?, ?> frame(AppRun run, int type) throws Exception {
        for (String f; (f = run.standIn.tcpFrames.poll(30, TimeUnit.SECONDS)) != null; ) {
            if (f.startsWith(type + " ")) {
                return new Gson().fromJson(f.substring(f.indexOf(' ') + 1), Map.class);
            }
        }
        fail("no frame of type " + type);
        return null;
    }
}
