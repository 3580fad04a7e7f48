package cn.mimetia.echart.core.msg;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.mimetia.echart.AppRun;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.service.ServiceCaller;
import cn.mimetia.echart.service.MainService;

import static org.junit.Assert.assertNotNull;

/** The broker is down when the app starts and comes up later: the app joins it then. */
@RunWith(RobolectricTestRunner.class)
public class MqttLateBrokerTest {

    @Test
    public void aBrokerThatComesUpAfterTheStartIsJoined() throws Exception {
        AppRun run;
        try (ServerSocket taken = new ServerSocket(0)) { // mosquitto cannot start on its port yet
            taken.setSoTimeout(30000);
            run = new AppRun(0, new File("stubs/server/conf"), 0, taken.getLocalPort());
            BeanFactoryUtils.getBeanFactory().getBean("serviceCaller", ServiceCaller.class).loadServerInfo();
            Robolectric.buildService(MainService.class).create().startCommand(0, 1);
            // the app's first MQTT CONNECT (0x10) meets no broker: the connection closes unanswered
            for (boolean connect = false; !connect; ) {
                try (Socket s = taken.accept()) {
                    connect = s.getInputStream().read() == 0x10;
                }
            }
        }
        run.standIn.startBroker(Integer.parseInt(run.standIn.getMqttUri().replaceAll(".*:", "")));
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        MqttClient server = new MqttClient(run.standIn.getMqttUri(), "backend", new MemoryPersistence());
        server.connect();
        server.subscribe("/pcai/reply", (topic, message) -> replies.add(new String(message.getPayload(), "UTF-8")));
        String reply = null;
        for (int i = 0; i < 150 && reply == null; i++) {
            server.publish("/pcai/device/_all", "<1,20>{\"uid\":\"late1\",\"data\":\"msgType\"}".getBytes("UTF-8"), 0, false);
            reply = replies.poll(200, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no reply once the broker is up", reply);
        server.disconnect();
        run.stop();
    }
}
