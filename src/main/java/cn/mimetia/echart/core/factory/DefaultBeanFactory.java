/*
 * Lazily created singleton that stores beans in a concurrent map keyed by name; addBean uses the
 * object's class name as the key. Type lookups scan the map for assignable instances. Loading runs
 * in two ordered phases: every BeanRegister bean first adds its beans, then every
 * AfterLoadBeanAware bean gets its callback, so the callbacks can see what the registers added.
 */
package cn.mimetia.echart.core.factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * bean工厂接口实现，使用单例模式
 *
 */
public class DefaultBeanFactory implements BeanFactory {

    private static DefaultBeanFactory beanFactory;

    private DefaultBeanFactory() {
    }

    public static DefaultBeanFactory getInstance() {
        if (beanFactory == null) {
            beanFactory = new DefaultBeanFactory();
        }
        return beanFactory;
    }

    /**
     * A ConcurrentHashMap rejects null values, so every stored bean is non-null, and setBean with
     * a null object throws.
     */
    private final Map<String, Object> BEAN_NAME_MAPPING = new ConcurrentHashMap<String, Object>();

    @Override
    public <T> T getBean(String name, Class<T> type) {
        return (T) BEAN_NAME_MAPPING.get(name);
    }

    @Override
    public <T> T getBean(String name) {
        return (T) BEAN_NAME_MAPPING.get(name);
    }

    @Override
    public void setBean(String name, Object object) {
        BEAN_NAME_MAPPING.put(name, object);
    }

    @Override
    public <T> Map<String, T> getBeansOfType(Class<T> type) {
        Map<String, T> map = new HashMap<String, T>();
        for (Map.Entry<String, Object> entry : BEAN_NAME_MAPPING.entrySet()) {
            Object bean = entry.getValue();
            if (type.isAssignableFrom(bean.getClass())) {
                map.put(entry.getKey(), (T) bean);
            }
        }
        return map;
    }

    @Override
    public <T> List<T> getBeans(Class<T> type) {
        return new ArrayList<T>(getBeansOfType(type).values());
    }

    @Override
    public <T> T getBean(Class<T> type) {
        String key = type.getName();
        // An exact class-name key wins first. For example, getBean(AfterUpdateHtmlListener.class)
        // finds the bean that addBean stored under that name, while getBean(EventListener.class)
        // falls through to the scan, which returns whichever assignable bean the map's iteration
        // reaches first.
        if (BEAN_NAME_MAPPING.containsKey(key)) {
            return (T) BEAN_NAME_MAPPING.get(key);
        }
        for (Map.Entry<String, Object> entry : BEAN_NAME_MAPPING.entrySet()) {
            Object bean = entry.getValue();
            if (type.isAssignableFrom(bean.getClass())) {
                return (T) bean;
            }
        }
        return null;
    }

    @Override
    public void addBean(Object object) {
        String key = object.getClass().getName();
        // A duplicate class name only prints a message; the new object replaces the old one.
        if (BEAN_NAME_MAPPING.containsKey(key)) {
            System.out.println("重复添加bean：" + key);
        }
        BEAN_NAME_MAPPING.put(key, object);
    }

    @Override
    public void load() {
        doBeanRegist(this);
        doAfterLoadBean(this);
    }

    public void doAfterLoadBean(BeanFactory beanFactory) {
        List<AfterLoadBeanAware> handlers = beanFactory.getBeans(AfterLoadBeanAware.class);
        for (AfterLoadBeanAware beanAware : handlers) {
            beanAware.afterLoadBean(beanFactory);
        }
    }

    private void doBeanRegist(BeanFactory beanFactory) {
        // getBeans builds a new list, so registers added during this loop are not themselves run.
        List<BeanRegister> handlers = beanFactory.getBeans(BeanRegister.class);
        for (BeanRegister beanRegister : handlers) {
            beanRegister.registBeans(beanFactory);
        }
    }

}
