/*
 * Registry of named objects that can be looked up by name or by type, with a load step that runs
 * registration and then the post-load callbacks.
 */
package cn.mimetia.echart.core.factory;

import java.util.List;
import java.util.Map;

/**
 * bean工厂接口
 *
 */
public interface BeanFactory {

    void load();

    void addBean(Object object);

    <T> T getBean(String name, Class<T> type);

    <T> T getBean(String name);

    <T> T getBean(Class<T> type);

    void setBean(String name, Object object);

    <T> Map<String, T> getBeansOfType(Class<T> type);

    <T> List<T> getBeans(Class<T> type);
}
