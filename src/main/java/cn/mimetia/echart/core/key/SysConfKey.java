/*
 * Holds names of system configuration keys. Each value equals its constant name.
 */
package cn.mimetia.echart.core.key;

public interface SysConfKey {

    String USER_NOTICE = "USER_NOTICE";// 用户公告

}
