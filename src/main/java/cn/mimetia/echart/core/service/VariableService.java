/*
 * Contract for a global key-value attribute store whose reads return a caller-chosen type.
 */
package cn.mimetia.echart.core.service;

import java.util.Map;

/**
 * 全局变量管理器
 */
public interface VariableService {
     <T> T getAttr(String key) ;

     void remove(String key);

     void setAttr(String key, Object value) ;

     Map<String, Object> getMap() ;
}
