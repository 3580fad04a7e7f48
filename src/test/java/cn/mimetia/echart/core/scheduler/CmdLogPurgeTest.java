package cn.mimetia.echart.core.scheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.service.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The scheduler's system timer: every 30 minutes ("0 0/30 * * * ?") it deletes CMD_LOG rows older than 30 minutes. */
@RunWith(RobolectricTestRunner.class)
public class CmdLogPurgeTest {

    @Test
    public void purgeRunsEveryHalfHourAndDeletesOnlyLogsOlderThanItsCutOff() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        CronExpression cron = new CronExpression("0 0/30 * * * ?");
        assertEquals("20261216103000", format.format(cron.getNextValidTimeAfter(format.parse("20261216100713"))));
        assertEquals("20261216110000", format.format(cron.getNextValidTimeAfter(format.parse("20261216103000"))));

        DatabaseManager db = BeanFactoryUtils.getBeanFactory().getBean("databaseManager", DatabaseManager.class);
        Cmd<String> cmd = new Cmd<>(9999, "cmd-1", "x");
        assertTrue(db.addCmdLog(cmd));
        db.deleteCmdLog(new Date(System.currentTimeMillis() - 30 * 60 * 1000));
        assertFalse(db.addCmdLog(cmd)); // logged just now: kept, so the uid still counts as run
        db.deleteCmdLog(new Date(System.currentTimeMillis() + 1000));
        assertTrue(db.addCmdLog(cmd)); // older than the cut-off: deleted
    }
}
