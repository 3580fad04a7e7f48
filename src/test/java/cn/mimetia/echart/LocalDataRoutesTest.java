package cn.mimetia.echart;

import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.service.DatabaseManager;

import static cn.mimetia.echart.LocalManagerTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local HTTP routes over the app's data, once the app has reached its chart page. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataRoutesTest {

    static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", 16666)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void lastPeriodsMissValuesAndBodyUpdateAnswer() throws Exception {
        AppRun run = new AppRun(0).start();
        run.reachChartPage();
        assertTrue(run.runUntilPageShows(run.newestDraw(), 30000));
        String pcode = run.lastStored("ssq").split(" ")[0];
        // the core service starts its servers on a thread of its own
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
        Gson gson = new Gson();

        List<Map> last = gson.fromJson(get("/app/findLastPeriod.json?lotteryId=ssq&size=2"), List.class);
        assertEquals(2, last.size());
        assertEquals(pcode, last.get(0).get("pcode"));
        String jsonp = get("/app/findLastPeriod.json?lotteryId=ssq&size=2&callback=cb");
        assertTrue(jsonp, jsonp.startsWith("cb([{") && jsonp.endsWith("}])"));

        DatabaseManager db = BeanFactoryUtils.getBeanFactory().getBean("databaseManager", DatabaseManager.class);
        Connection conn = db.getConnection();
        PreparedStatement ps = conn.prepareStatement("insert into lottery_miss(lottery_id,pcode,type,value,miss_qty) values(?,?,?,?,?)");
        for (String row : new String[]{"ssq 001 red 05 3", "ssq 002 red 05 4", "ssq 002 blue 01 7", "ssq 003 red 05 0", "ssq 001 sum 10 2", "jsk3 002 red 05 9"}) {
            String[] v = row.split(" ");
            for (int i = 0; i < 4; i++) {
                ps.setString(i + 1, v[i]);
            }
            ps.setInt(5, Integer.parseInt(v[4]));
            ps.execute();
        }
        db.closeConnection(conn);
        Map<String, Map<String, Map>> miss = gson.fromJson(
                get("/app/findLotteryMiss.json?lotteryId=ssq&startPeriod=001&endPeriod=002&type=red,blue"), Map.class);
        assertEquals("[001, 002]", new TreeSet<>(miss.keySet()).toString());
        assertEquals(1, miss.get("001").size());
        assertEquals(3.0, miss.get("001").get("red:05").get("missQty"));
        assertEquals(4.0, miss.get("002").get("red:05").get("missQty"));
        assertEquals(7.0, miss.get("002").get("blue:01").get("missQty"));

        assertEquals("true", get("/app/updateBodyByLastPcode?lastPcode=" + pcode + "&size=3"));
        File body = new File(run.activity.getFilesDir(), "html/bodys/body-3-" + pcode.replace("-", "") + ".html");
        // the body holds the periods before lastPcode
        String html = FileUtils.readFileToString(body, "UTF-8");
        assertTrue(html, html.contains((String) last.get(1).get("pcode")) && !html.contains(pcode));
        run.standIn.stop();
    }
}
