/*
 * Callback invoked on implementing beans after the factory's bean registration phase finishes.
 */
package cn.mimetia.echart.core.factory;

/**
 * factory加载完成后处理接口
 *
 */
public interface AfterLoadBeanAware {
    void afterLoadBean(BeanFactory beanFactory);
}
