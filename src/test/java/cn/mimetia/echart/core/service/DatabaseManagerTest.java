package cn.mimetia.echart.core.service;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import cn.mimetia.echart.api.model.vo.LotteryPeriodExt;
import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void schemaIsResetOnlyForAnotherVersion() throws Exception {
        // MyApplication's start has created the schema
        DatabaseManager db = BeanFactoryUtils.getBeanFactory().getBean("databaseManager", DatabaseManager.class);
        assertEquals("11", db.getSysConfigValue("DB_SCHEMA_VERSION"));
        LotteryPeriodVo period = new LotteryPeriodVo();
        period.setLotteryId("ssq");
        period.setPcode("20261216-001");
        period.setSnum(1);
        period.setOpenCodes("01,02,03,04,05,06,07");
        period.setOpenTime(new Date());
        db.addAllPeriod("ssq", Collections.singletonList(period));

        db.checkForReset("ssq");
        assertEquals("20261216-001", db.getLastPeriod("ssq").getPcode());

        db.setSysConfigValue("DB_SCHEMA_VERSION", "10");
        db.checkForReset("ssq");
        assertNull(db.getLastPeriod("ssq"));
        assertEquals("11", db.getSysConfigValue("DB_SCHEMA_VERSION"));
    }

    private static LotteryPeriodVo period(String pcode) {
        LotteryPeriodVo period = new LotteryPeriodVo();
        period.setPcode(pcode);
        period.setSnum(Integer.valueOf(pcode.substring(9)));
        period.setOpenCodes("01,02,03");
        return period;
    }

    @Test
    public void periodsAreSavedOnceWithTheirExtensionRowsOrFailAloud() throws Exception {
        DatabaseManager db = BeanFactoryUtils.getBeanFactory().getBean("databaseManager", DatabaseManager.class);
        LotteryPeriodExt ext = new Gson().fromJson("{\"pcode\":\"20261216-001\",\"name\":\"sum\"}", LotteryPeriodExt.class);
        // kept periods keep their extension rows; new ones get theirs
        db.addAllPeriod(false, "k3", Collections.singletonList(period("20261216-001")), Collections.singletonList(ext));
        db.addAllPeriod(false, "k3", Arrays.asList(period("20261216-001"), period("20261216-002")), Collections.singletonList(ext));
        assertEquals("1", db.findList("select count(*) qty from lottery_period_ext where lottery_id = 'k3'").get(0).get("QTY"));

        // a batch that cannot be stored (the same draw twice) throws and stores nothing
        try {
            db.addAllPeriod(true, "k3", Arrays.asList(period("20261216-003"), period("20261216-003")), null);
            fail();
        } catch (SQLException e) {
            assertEquals("20261216-002", db.getLastPeriod("k3").getPcode());
        }
    }

    @Test
    public void missRunsGiveBackTheirConnections() throws Exception {
        // more runs than the pool holds connections (its lottery jar missing, each one rolls back)
        for (int i = 0; i < 8; i++) {
            BeanFactoryUtils.getBeanFactory().getBean(LotteryMissService.class).missHandle("ssq", "20261216-001");
        }
        assertNull(BeanFactoryUtils.getBeanFactory().getBean("databaseManager", DatabaseManager.class).getLastPeriod("none"));
    }

    @Test
    public void aPeriodReadsBackWithItsOpenTime() throws Exception {
        DatabaseManager db = BeanFactoryUtils.getBeanFactory().getBean("databaseManager", DatabaseManager.class);
        LotteryPeriodVo period = period("20261216-045");
        period.setOpenTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-16 10:30"));
        db.addAllPeriod("t", Collections.singletonList(period));
        try (Connection conn = db.getConnection()) {
            assertEquals(period.getOpenTime().getTime(), new LotteryPeriodServiceImpl().getLotteryPeriod(conn, "t", "20261216-045").getOpenTime().getTime());
        }
    }
}
