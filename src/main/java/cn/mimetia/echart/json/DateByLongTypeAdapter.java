package cn.mimetia.echart.json;

/**
 * Gson日期转换: Date与毫秒数互转
 */
public class DateByLongTypeAdapter extends cn.mimetia.echart.core.json.DateByLongTypeAdapter {
}
