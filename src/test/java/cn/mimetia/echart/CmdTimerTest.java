package cn.mimetia.echart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.CmdTimerVo;
import cn.mimetia.echart.api.model.vo.SaveCmdTimerVo;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.service.ServiceCaller;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.service.MainService;
import cn.mimetia.echart.utils.JsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CmdTimerTest {
    static final Pattern AFTER = Pattern.compile("POST /capi/cmdTimer/after\\.json\\?.*\\n  body: startTime=(\\d+)&endTime=\\d+&cmdId&cmdType=87&cmdTimerId=(\\w+)&result=\"\\{\\\\\"time\\\\\":\\d+}\"");
    String base;

    CmdTimerVo timer(String uid, String group, int type, String expr, String delay) {
        CmdTimerVo vo = new CmdTimerVo();
        vo.setUid(uid);
        vo.setGroupCode(group);
        vo.setTriggerType(type);
        vo.setTriggerExpr(expr);
        vo.setTriggerDelay(delay);
        vo.setCmdType(87);
        vo.setContent(callUrl(uid));
        vo.setAfterUrl(base + "/capi/cmdTimer/after.json");
        return vo;
    }

    /** Command 87: GET a stand-in URL marked with the given text, its body being the result. */
    String callUrl(String mark) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", 1);
        data.put("url", base + "/tools/getTime.json?" + mark);
        return JsonUtils.toJson(new Cmd<>(87, data));
    }

    static SaveCmdTimerVo save(String[] clearGroups, CmdTimerVo... timers) {
        SaveCmdTimerVo save = new SaveCmdTimerVo();
        save.setClearGroups(clearGroups);
        save.setTimers(Arrays.asList(timers));
        for (int i = 0; i < timers.length; i++) {
            timers[i].setSortNum(i);
        }
        return save;
    }

    /** The start times of the afterUrl posts so far, by timer uid. */
    static Map<String, List<Long>> fired(AppRun run) {
        Map<String, List<Long>> fired = new HashMap<>();
        synchronized (run.standIn.requests) {
            for (String line : run.standIn.requests) {
                Matcher m = AFTER.matcher(line);
                if (m.matches()) {
                    fired.computeIfAbsent(m.group(2), k -> new ArrayList<>()).add(Long.parseLong(m.group(1)));
                }
            }
        }
        return fired;
    }

    static Map<String, List<Long>> waitFired(AppRun run, long millis, String... uids) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!fired(run).keySet().containsAll(Arrays.asList(uids)) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        return fired(run);
    }

    static void assertFirst(Map<String, List<Long>> fired, String uid, long expected) {
        Long actual = fired.containsKey(uid) ? fired.get(uid).get(0) : null;
        assertTrue(uid + " fired at " + actual + ", expected " + expected, actual != null && actual >= expected - 50 && actual < expected + 1000);
    }

    @Test
    public void storedTimersLoadAtStartAndTimersSavedByTheCommandFireAtTheirTime() throws Exception {
        AppRun run = new AppRun(0);
        base = "http://127.0.0.1:" + run.standIn.getPort();
        BeanFactory beans = BeanFactoryUtils.getBeanFactory();
        DatabaseManager db = beans.getBean("databaseManager", DatabaseManager.class);
        // timers stored before the start: the scheduler loads them when the core service starts
        db.saveCmdTimer(save(null, timer("stored", "g0", 3, "1", null), timer("pending", "g0", 3, "6", null)));
        beans.getBean("serviceCaller", ServiceCaller.class).loadServerInfo();
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        assertTrue(waitFired(run, 30000, "stored").containsKey("stored"));

        // command 95 from a page script: replaces group g0 with timers of each type, then reloads
        long appStart = (Long) beans.getBean("variableService", VariableService.class).getAttr("appStartTimeMillis");
        while (System.currentTimeMillis() % 5000 > 4000) {
            Thread.sleep(50); // keeps the load and the reload inside one 5-second step of the cron timer
        }
        long load = System.currentTimeMillis(), sec = (load - appStart) / 1000;
        long at = (load / 1000 + 4) * 1000, onDate = (load / 1000 + 5) * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String yearly = "0 0 0 1 1 ?";
        CmdTimerVo off = timer("off", "g", 3, "2", null), swap = timer("swap", "g", 3, "2", null);
        off.setBeforeUrl(base + "/capi/cmdCheck.json?enable=false");
        swap.setBeforeUrl(base + "/capi/cmdCheck.json?cmdType=87&cmdContent=" + URLEncoder.encode(callUrl("swapped"), "UTF-8"));
        SaveCmdTimerVo save = save(new String[]{"g0"}, timer("time", "g", 0, format.format(new Date(at)), null),
                timer("start", "g", 1, String.valueOf(sec + 4), null), timer("cron", "g", 2, "0/5 * * * * ?", null),
                timer("cronL", "g", 2, yearly, "l:3"), timer("cronS", "g", 2, yearly, "s:" + (sec + 5)),
                timer("cronD", "g", 2, yearly, "d:" + format.format(new Date(onDate))), timer("load", "g", 3, "3", null),
                timer("ref", "g", 4, "time", "2"), off, swap);
        assertEquals(true, beans.getBean("nativeApi", NativeApiAware.class).exeJsonCmd(95, JsonUtils.toJson(new Cmd<>(95, save))));

        Map<String, List<Long>> fired = waitFired(run, 15000, "time", "start", "cron", "cronL", "cronS", "cronD", "load", "ref", "swap");
        assertFirst(fired, "time", at);
        assertFirst(fired, "start", appStart + (sec + 4) * 1000);
        assertFirst(fired, "cron", (load / 5000 + 1) * 5000);
        assertFirst(fired, "cronL", load + 3000);
        assertFirst(fired, "cronS", appStart + (sec + 5) * 1000);
        assertFirst(fired, "cronD", onDate);
        assertFirst(fired, "load", load + 3000);
        assertFirst(fired, "ref", at + 2000);
        // the beforeUrl turned one run off and changed the other's command
        assertNull(fired.get("off"));
        assertTrue(String.join("\n", run.standIn.requests).contains("GET /capi/cmdCheck.json?enable=false&"));
        assertTrue(run.standIn.requests.contains("GET /tools/getTime.json?swapped"));
        assertFalse(run.standIn.requests.contains("GET /tools/getTime.json?swap"));
        // group g0 was deleted and its pending timer cancelled; the stored one ran only at the start
        assertEquals(1, fired.get("stored").size());
        assertNull(fired.get("pending"));
        List<String> stored = new ArrayList<>();
        for (CmdTimerVo vo : db.findCmdTimer()) {
            stored.add(vo.getUid());
        }
        assertEquals(new HashSet<>(Arrays.asList("time", "start", "cron", "cronL", "cronS", "cronD", "load", "ref", "off", "swap")), new HashSet<>(stored));
        run.standIn.stop();
    }
}
