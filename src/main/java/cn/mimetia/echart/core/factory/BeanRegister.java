/*
 * Beans that implement this are asked during load to add further beans to the factory.
 */
package cn.mimetia.echart.core.factory;

/**
 * 通过dyna等框架注册bean
 *
 */
public interface BeanRegister {
    void registBeans(BeanFactory beanFactory);
}
