/*
 * Holds a process-wide bean factory and falls back to the default singleton on first access if
 * none was set; setting null restores that fallback.
 */
package cn.mimetia.echart.core.factory;

/**
 * bean工厂工具类
 *
 */
public class BeanFactoryUtils {
    private static BeanFactory beanFactory;

    public static BeanFactory getBeanFactory() {
        if (beanFactory == null) {
            beanFactory = DefaultBeanFactory.getInstance();
        }
        return beanFactory;
    }

    public static void setBeanFactory(BeanFactory beanFactory) {
        BeanFactoryUtils.beanFactory = beanFactory;
    }
}
