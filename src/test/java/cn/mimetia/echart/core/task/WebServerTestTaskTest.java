package cn.mimetia.echart.core.task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.mimetia.echart.AppRun;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.service.VariableService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class WebServerTestTaskTest {

    @Test
    public void theLineTestLoadsTheServerInfoAndResolvesItAgainWhenTheLineIsDown() throws Exception {
        AppRun run = new AppRun(0);
        VariableService variables = BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
        WebServerTestTask task = BeanFactoryUtils.getBeanFactory().getBean(WebServerTestTask.class);
        String base = "http://127.0.0.1:" + run.standIn.getPort();

        task.run();
        ServerInfo info = (ServerInfo) variables.getAttr("serverInfo");
        assertEquals(base, info.getBaseUrl());

        info.setBaseUrl("http://127.0.0.1:1");
        task.run();
        assertNotSame(info, variables.getAttr("serverInfo"));
        assertEquals(base, ((ServerInfo) variables.getAttr("serverInfo")).getBaseUrl());
        run.stop();
    }
}
