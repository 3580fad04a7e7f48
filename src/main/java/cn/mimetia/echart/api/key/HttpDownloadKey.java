/*
 * Integer download states, running from 0 (unknown) through begin, in progress and success to 4
 * (fail).
 */
package cn.mimetia.echart.api.key;

public interface HttpDownloadKey {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_BEGIN = 1;
    public static final int STATE_ING = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAIL = 4;
}
