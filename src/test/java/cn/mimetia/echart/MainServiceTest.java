package cn.mimetia.echart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.Socket;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.service.ServiceCaller;
import cn.mimetia.echart.service.MainService;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    static boolean tcpAnswers() {
        try (Socket socket = new Socket("127.0.0.1", 16888)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean waitFor(boolean answers) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (tcpAnswers() == answers) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void startingTheServiceStartsTheCoreServiceAndDestroyStopsIt() throws Exception {
        AppRun run = new AppRun(0);
        // the server the preload finds, which the core service's clients wait for
        BeanFactoryUtils.getBeanFactory().getBean("serviceCaller", ServiceCaller.class).loadServerInfo();
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        assertTrue(waitFor(true));
        service.destroy();
        assertTrue(waitFor(false));
        run.stop();
    }
}
