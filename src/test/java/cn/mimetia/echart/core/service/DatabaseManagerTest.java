package cn.mimetia.echart.core.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;

import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
}
