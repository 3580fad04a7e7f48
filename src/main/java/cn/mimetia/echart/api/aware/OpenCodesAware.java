/*
 * Interface that pairs a keyed attribute store (getAttr/setAttr) with getOpenCodes, which returns
 * an untyped Object.
 */
package cn.mimetia.echart.api.aware;

public interface OpenCodesAware {
    Object getAttr(String key);
    void setAttr(String key, Object val);
    Object getOpenCodes();
}
