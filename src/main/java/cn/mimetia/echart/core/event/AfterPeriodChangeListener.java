/*
 * Listens for lottery period add and update events and, once the bean factory has finished
 * loading, takes the miss-tracking service from it. Its handler casts the event source to a period
 * value and returns true, so later listeners for the same event still run.
 */
package cn.mimetia.echart.core.event;

import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.LotteryMissService;

/**
 * 期号变化监听器
 *
 */
public class AfterPeriodChangeListener implements EventListener, AfterLoadBeanAware {
    private LotteryMissService lotteryMissService;
    private String[] TYPES = new String[]{"LOTTERY_PERIOD_ADD", "LOTTERY_PERIOD_UPDATE"};

    public String[] getEventTypes() {
        return TYPES;
    }

    public boolean execute(EventObject event) {
        LotteryPeriodVo lotteryPeriodVo = (LotteryPeriodVo) event.getSource();
        return true;
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        lotteryMissService = beanFactory.getBean(LotteryMissService.class);
    }
}
