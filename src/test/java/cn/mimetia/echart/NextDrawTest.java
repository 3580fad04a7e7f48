package cn.mimetia.echart;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NextDrawTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nextRunAfterADrawStoresItAndRendersAgain() throws Exception {
        // a schedule whose next draw is 20 seconds away, for the stand-in and the app alike
        File conf = folder.newFolder("conf");
        FileUtils.copyDirectory(new File("stubs/server/conf/tmpl"), new File(conf, "tmpl"));
        LocalTime now = LocalTime.now().truncatedTo(ChronoUnit.SECONDS);
        StringBuilder xml = new StringBuilder("<lotteries><lottery uid=\"ssq\" code=\"ssq\" type=\"ssq\" name=\"双色球\" minNum=\"1\" maxNum=\"33\">"
                + "<datahook name=\"h\" uid=\"h\" type=\"class\" class=\"standin.OpenCodesDataHookHandler\"><item url=\"{baseUrl}/capi/openCodes/{lotteryId}.json?size={size}\"/></datahook>");
        int[] offsets = {-120, -60, 20, 600};
        for (int i = 0; i < offsets.length; i++) {
            xml.append("<period num=\"").append(i + 1).append("\" openTime=\"").append(now.plusSeconds(offsets[i]).format(DateTimeFormatter.ofPattern("HH:mm:ss"))).append("\"/>");
        }
        FileUtils.write(new File(conf, "lottery.xml"), xml + "</lottery></lotteries>", "UTF-8");

        AppRun run = new AppRun(0, conf);
        RuntimeEnvironment.getApplication().getSharedPreferences("systemConf", Context.MODE_PRIVATE).edit()
                .putInt("fetchInterval", 1).commit();
        run.start().reachChartPage();
        String before = run.newestDraw();
        assertTrue(run.runUntilPageShows(before, 30000));
        run.runFor(25000); // the draw time passes
        String draw = run.newestDraw();
        assertNotEquals(before, draw);
        assertTrue(run.runUntilPageShows(draw, 30000));
        assertEquals(draw, run.lastStored("ssq"));
        run.stop();
    }
}
