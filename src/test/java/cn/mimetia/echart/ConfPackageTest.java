package cn.mimetia.echart;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.service.ServiceCaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfPackageTest {

    @Test
    public void confPackageReplacesFilesConf() throws Exception {
        AppRun run = new AppRun(0);
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        File stale = new File(filesDir, "conf/tmpl/tpl.old.html");
        FileUtils.write(stale, "old", "UTF-8");
        ServiceCaller serviceCaller = BeanFactoryUtils.getBeanFactory().getBean("serviceCaller", ServiceCaller.class);
        serviceCaller.loadServerInfo();
        serviceCaller.updateConf("all");
        assertFalse(stale.exists());
        assertEquals("old", FileUtils.readFileToString(new File(filesDir, "backups/conf/tmpl/tpl.old.html"), "UTF-8"));
        assertTrue(FileUtils.readFileToString(new File(filesDir, "conf/lottery.xml"), "UTF-8").contains("uid=\"ssq\""));
        assertTrue(new File(filesDir, "conf/tmpl/tpl.index.html").exists());

        // a replace that fails (a file where the package unzips) leaves no versions that claim it done
        FileUtils.deleteDirectory(new File(filesDir, "tmp/conf"));
        FileUtils.write(new File(filesDir, "tmp/conf"), "", "UTF-8");
        serviceCaller.updateConf("all");
        assertFalse(new File(filesDir, "conf/version.json").exists());
        run.stop();
    }
}
