package cn.mimetia.echart;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbCommandTest {

    @Test
    public void deletePeriodRendersAgainAndResetEmptiesTheDatabase() throws Exception {
        AppRun run = new AppRun(0).start();
        run.reachChartPage();
        String draw = run.newestDraw();
        assertTrue(run.runUntilPageShows(draw, 30000));
        String pcode = draw.split(" ")[0];
        NativeApiAware nativeApi = BeanFactoryUtils.getBeanFactory().getBean("nativeApi", NativeApiAware.class);
        nativeApi.exeJsonCmd(18, "{\"data\":\"" + pcode + "\"}");
        assertFalse(run.lastStored("ssq").startsWith(pcode));
        assertFalse(FileUtils.readFileToString(run.page(), "UTF-8").contains(pcode));
        nativeApi.exeJsonCmd(14, "{}");
        assertNull(run.lastStored("ssq"));
        assertFalse(FileUtils.readFileToString(run.page(), "UTF-8").contains(run.newestDraw().split(" ")[0].substring(0, 8)));
        run.stop();
    }
}
