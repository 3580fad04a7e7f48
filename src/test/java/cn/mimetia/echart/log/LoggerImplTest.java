package cn.mimetia.echart.log;

import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoggerImplTest {

    @Test
    public void levelsAtOrAboveTheThresholdAreEnabled() {
        Logger logger = LoggerFactory.getLogger(LoggerImplTest.class);
        LoggerContext.setLevel(LoggerContext.LEVEL_INFO);
        assertTrue(logger.isErrorEnabled());
        assertTrue(logger.isInfoEnabled());
        assertFalse(logger.isDebugEnabled());
        LoggerContext.setLevel(LoggerContext.LEVEL_WARN);
        assertFalse(logger.isInfoEnabled());
        assertTrue(logger.isWarnEnabled());
    }
}
