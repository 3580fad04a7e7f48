package cn.mimetia.echart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartToChartTest {

    @Test
    public void startReachesChartPageWithTheNewestDraws() throws Exception {
        AppRun run = new AppRun(0).start();
        run.reachChartPage();
        String draw, stored;
        do { // the stand-in draws every 10 minutes: a draw that came out meanwhile is checked in turn
            draw = run.newestDraw();
            assertTrue(run.runUntilPageShows(draw, 30000));
            stored = run.lastStored("ssq");
        } while (!draw.equals(run.newestDraw()));
        assertEquals(draw, stored);
        run.stop();
    }
}
