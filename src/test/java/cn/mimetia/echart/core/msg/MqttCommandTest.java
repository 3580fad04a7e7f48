package cn.mimetia.echart.core.msg;

import android.content.Context;

import com.google.gson.Gson;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.mimetia.echart.AppRun;
import cn.mimetia.echart.core.event.EventManager;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.service.ServiceCaller;
import cn.mimetia.echart.service.MainService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class MqttCommandTest {
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    private MqttClient server;

    @Test
    public void publishedCommandsRunAndTheirResultsArriveOnTheReplyTopic() throws Exception {
        AppRun run = new AppRun(0);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userConf", Context.MODE_PRIVATE).edit().putString("lotteryId", "ssq").commit();
        BeanFactoryUtils.getBeanFactory().getBean("serviceCaller", ServiceCaller.class).loadServerInfo();
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        // the backend's side: it publishes commands and reads the replies
        server = new MqttClient(run.standIn.getMqttUri(), "backend", new MemoryPersistence());
        server.connect();
        server.subscribe("/pcai/reply", (topic, message) -> replies.add(new String(message.getPayload(), "UTF-8")));

        Map<?, ?> reply = ask("/pcai/device/_all", "<1,20>{\"uid\":\"m1\",\"data\":\"lotteryId\"}", "m1");
        assertEquals(Collections.singletonMap("lotteryId", "ssq"), reply.get("data"));
        assertEquals(true, reply.get("success"));
        assertEquals("/pcai/device/_all", reply.get("topic"));
        assertEquals("device", reply.get("senderType"));

        reply = ask("/pcai/device/_all", "<1,4242>{\"uid\":\"m2\"}", "m2");
        assertEquals("nonsupport", reply.get("code"));
        assertEquals(false, reply.get("success"));

        // another lottery: the app subscribes its topic
        app.getSharedPreferences("userConf", Context.MODE_PRIVATE).edit().putString("lotteryId", "jsk3").commit();
        BeanFactoryUtils.getBeanFactory().getBean("eventManager", EventManager.class).fireEvent("LOTTERY_OR_CHART_CHANGED", null);
        reply = ask("/pcai/lottery/jsk3", "<1,20>{\"uid\":\"m3\",\"data\":\"lotteryId\"}", "m3");
        assertEquals(Collections.singletonMap("lotteryId", "jsk3"), reply.get("data"));
        server.disconnect();
        run.stop();
    }

    /** Publishes the command until its reply comes (the app subscribes once it is connected), and returns the CmdResult. */
    private Map<?, ?> ask(String topic, String command, String uid) throws Exception {
        for (int i = 0; i < 100; i++) {
            server.publish(topic, command.getBytes("UTF-8"), 0, false);
            for (String r; (r = replies.poll(200, TimeUnit.MILLISECONDS)) != null; ) {
                assertTrue(r, r.startsWith("<1,9>"));
                Map<?, ?> result = new Gson().fromJson(r.substring(5), Map.class);
                if (uid.equals(result.get("srcId"))) {
                    return result;
                }
            }
        }
        fail("no reply to " + command);
        return null;
    }
}
