package cn.mimetia.echart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.service.ServiceCaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Commands as page scripts send them through nativeApi, run by the handlers that MyApplication registers. */
@RunWith(RobolectricTestRunner.class)
public class CommandBridgeTest {
    private AppRun run;
    private NativeApiAware nativeApi;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(0);
        nativeApi = BeanFactoryUtils.getBeanFactory().getBean("nativeApi", NativeApiAware.class);
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private String exe(int type, String data) {
        return nativeApi.exeJsonCmdToJson(type, "{\"data\":" + data + "}");
    }

    /** Waits for the stand-in to get a request holding each text. */
    private String received(String... texts) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            synchronized (run.standIn.requests) {
                for (String request : run.standIn.requests) {
                    boolean all = true;
                    for (String text : texts) {
                        all &= request.contains(text);
                    }
                    if (all) {
                        return request;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no request with " + String.join(", ", texts));
    }

    @Test
    public void everyBridgeVariantRunsTheCommand() throws Exception {
        assertEquals("{\"lotteryId\":\"ssq\"}", exe(20, "\"lotteryId\""));
        assertEquals("ssq", ((java.util.Map<?, ?>) nativeApi.exeJsonCmd(20, "{\"data\":\"lotteryId\"}")).get("lotteryId"));
        String id = nativeApi.exeJsonCmdToJsonAsync(20, "{\"data\":\"lotteryId\"}");
        String id2 = nativeApi.exeJsonCmdAsync(20, "{\"data\":\"lotteryId\"}");
        for (int i = 0; i < 100 && !(nativeApi.hasResult(id) && nativeApi.hasResult(id2)); i++) {
            Thread.sleep(50);
        }
        assertTrue(nativeApi.getJsonResult(id, null, true).contains("lotteryId"));
        assertTrue(nativeApi.getJsonResult(id2, null, false).contains("ssq"));
        // a type that no handler takes runs nothing
        assertNull(nativeApi.exeJsonCmd(4242, "{\"data\":1}"));
    }

    @Test
    public void sysConfRoundTripsAndConfIsRead() throws Exception {
        assertEquals("true", exe(56, "{\"USER_NOTICE\":\"hello\"}"));
        assertEquals("{\"USER_NOTICE\":\"hello\"}", exe(55, "\"USER_NOTICE\""));
        assertTrue(exe(20, "\"*\"").contains("\"lotteryId\":\"ssq\""));
        String items = exe(22, "\"user:lotteryId;db:USER_NOTICE\"");
        assertTrue(items, items.contains("\"value\":\"ssq\"") && items.contains("\"value\":\"hello\""));
    }

    @Test
    public void aCommandIdRunsOnce() throws Exception {
        assertEquals("true", nativeApi.exeJsonCmdToJson(56, "{\"uid\":\"same\",\"data\":{\"A\":\"1\"}}"));
        assertNull(nativeApi.exeJsonCmd(56, "{\"uid\":\"same\",\"data\":{\"A\":\"2\"}}"));
        assertEquals("{\"A\":\"1\"}", exe(55, "\"A\""));
    }

    @Test
    public void queryRuns() throws Exception {
        String rows = exe(51, "\"SELECT uid, value FROM sys_config\"");
        assertTrue(rows, rows.contains("DB_SCHEMA_VERSION") && rows.contains("11"));
    }

    @Test
    public void commandListAndCallbacksReachTheServer() throws Exception {
        BeanFactoryUtils.getBeanFactory().getBean("serviceCaller", ServiceCaller.class).loadServerInfo();
        String base = "http://127.0.0.1:" + run.standIn.getPort();
        assertEquals("true", exe(92, "{\"url\":\"" + base + "/capi/jsonCmds.json\",\"callbackUrl\":\"" + base + "/cb/92\"}"));
        assertTrue(received("POST /cb/92", "\"l1\":{\"lotteryId\":\"ssq\"}", "\"l3\":{\"DB_SCHEMA_VERSION\":\"11\"}").contains("cmdType=92"));
        exe(66, "null");
        received("POST /capi/saveEuserConf.json", "json=", "\"lotteryId\":\"ssq\"");
        exe(71, "\"" + base + "/cb/71\"");
        received("POST /cb/71", "cmdType=71", "result=");
        exe(87, "{\"type\":1,\"url\":\"" + base + "/tools/getTime.json\",\"callbackUrl\":\"" + base + "/cb/87\"}");
        received("POST /cb/87", "cmdType=87", "time");
        exe(94, "{\"names\":\"user:lotteryId\",\"url\":\"" + base + "/cb/94\"}");
        received("POST /cb/94", "cmdType=94", "lotteryId");
    }
}
