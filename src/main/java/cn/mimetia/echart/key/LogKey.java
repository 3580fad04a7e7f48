/*
 * Declares one shared constant tag string for other code to reference.
 */
package cn.mimetia.echart.key;

/**
 * 类标签key
 */
public interface LogKey {

    String TAG = "pcai-echart";

}
