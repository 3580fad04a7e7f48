/*
 * Keeps global attributes in one concurrent map owned by a lazily created single instance that
 * callers reach through getInstance.
 */
package cn.mimetia.echart.core.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VariableServiceImpl implements VariableService{
    private static VariableServiceImpl instance;
    private final Map<String, Object> attrs = new ConcurrentHashMap<>();

    private VariableServiceImpl() {}
    public static VariableServiceImpl getInstance() {
        if(instance==null){
            instance = new VariableServiceImpl();
        }
        return instance;
    }
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAttr(String key) {
        // The cast is unchecked, so asking for the wrong type fails only where the caller uses the
        // result.
        return (T) attrs.get(key);
    }
    @Override
    public void remove(String key) {
        attrs.remove(key);
    }

    @Override
    public void setAttr(String key, Object value) {
        // ConcurrentHashMap rejects null values, so setting null removes the key instead.
        if(value == null){
            attrs.remove(key);
        }else{
            attrs.put(key, value);
        }
    }

    @Override
    public Map<String, Object> getMap() {
        // Returns the backing map itself, so changes made through it change the store.
        return attrs;
    }
}
