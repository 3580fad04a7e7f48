package cn.mimetia.echart.ext.handler;

import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.MsgHandler;
import cn.mimetia.echart.core.handler.SysMsgHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 进度消息：写日志并作为SEND_MSG事件发出(预加载界面显示)
 */
public class DefaultMsgHandler implements MsgHandler, AfterLoadBeanAware {
    private static final Logger logger = LoggerFactory.getLogger(DefaultMsgHandler.class);
    private SysMsgHandler sysMsgHandler;

    @Override
    public void send(CharSequence content) {
        String msg = String.valueOf(content);
        logger.info(msg);
        if (sysMsgHandler != null) {
            sysMsgHandler.sendMsg(msg);
        }
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        this.sysMsgHandler = beanFactory.getBean("sysMsgHandler", SysMsgHandler.class);
    }
}
