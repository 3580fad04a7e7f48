/*
 * Picks a data hook handler by asking each provider found in the global bean factory whether it
 * supports the hook, and hands the call to the first provider that does; null is returned when
 * none supports it.
 */
package cn.mimetia.echart.core.factory;

import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.core.handler.DataHookHandler;
import cn.mimetia.echart.core.provider.DataHookHandlerProvider;

import java.util.List;

/**
 * 默认的数据钩子处理器工厂
 *
 */
public class DefaultDataHookHandlerFactory implements DataHookHandlerFactory {
    private List<DataHookHandlerProvider> providers;

    public List<DataHookHandlerProvider> getProviders() {
        if (providers == null) {
            // The provider list is fetched once and cached, so providers registered after the
            // first call are not seen.
            providers = BeanFactoryUtils.getBeanFactory().getBeans(DataHookHandlerProvider.class);
        }
        return providers;
    }

    @Override
    public DataHookHandler getHandler(BeanFactory beanFactory, LotteryDataHookVo dataHook) {
        for (DataHookHandlerProvider provider : getProviders()) {
            if (provider.supports(dataHook)) {
                return provider.getHandler(beanFactory, dataHook);
            }
        }

        return null;
    }
}
