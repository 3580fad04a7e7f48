/*
 * Records, per key, the period it was last added in, feeding every per-threshold LenReItem and a
 * local miss map. After init, callers pass each period and key to add, then read getVal for one
 * threshold's value or getYlVal for the periods since the key last appeared. Keys go through
 * getKey in every method, so a key must be given the same way when adding and when reading.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LenRe 模型
 */
public class LenReModel implements Serializable {

    private static final long serialVersionUID = -6122619451136680230L;

    // 起始号码
    private int startNum;
    // 总期数
    private int totalPeriodCount;
    // 和期常量
    private int sumPeriodCount;

    /**
     * One item per distinct threshold, keyed by its int value; a repeated threshold replaces the
     * earlier item.
     */
    private Map<Integer, LenReItem> lenReItemMap;
    // 遗漏
    private Map<String, Integer> ylMap;

    public LenReModel(int maxPeriodCount, int startNum,
            Integer... thresholds) {
        this.init(maxPeriodCount, startNum, thresholds);
    }

    public LenReModel(int maxPeriodCount, int startNum,
            List<Number> thresholds) {
        this.init(maxPeriodCount, startNum, thresholds);
    }

    public void init(int maxPeriodCount, int startNum,
            Integer... thresholds) {
        this.init(maxPeriodCount, startNum, Arrays.asList(thresholds));
    }

    public void init(int maxPeriodCount, int startNum,
            List<Number> thresholds) {
        this.totalPeriodCount = maxPeriodCount;
        // The first threshold becomes the default for getVal; an empty list throws here, before
        // any item is built.
        this.sumPeriodCount = thresholds.get(0).intValue();
        this.startNum = startNum;

        lenReItemMap = new HashMap<>();
        for (Number threshold : thresholds) {
            int t = threshold.intValue();
            LenReItem value = new LenReItem(maxPeriodCount, t,
                    startNum);
            lenReItemMap.put(t, value);
        }

        // Rebuilt on every init, so calling init again drops all recorded periods.
        ylMap = new HashMap<>();
    }

    public LenReItem getItem(int k) {
        return lenReItemMap.get(k);
    }

    public static String getKey(Object key, int index) {
        if (key instanceof Number) {
            key = ((Number) key).intValue();
        }
        // Numbers become ints first, so 3.0 and 3 both give "3"; with index 2, key 7 becomes
        // "7@2", while index -1 leaves "7".
        key = index > -1 ? key + "@" + index : key;

        return key.toString();
    }

    public Boolean add(int periodCount, Object key) {
        return this.add(periodCount, -1, key);
    }

    public Boolean add(int periodCount, int index, Object key) {
        key = getKey(key, index);

        for (LenReItem item : lenReItemMap.values()) {
            item.add(periodCount, key.toString());
        }

        // Overwrites any earlier period, so the map keeps only the latest period seen for each
        // key.
        ylMap.put(key.toString(), periodCount);

        return true;
    }

    public LenReValue getVal(Object key) {
        return getVal(sumPeriodCount, -1, key);
    }

    public LenReValue getVal(int index, Object key) {
        return this.getVal(sumPeriodCount, index, key);
    }

    public LenReValue getVal(int periodThreshold, int index, Object key) {
        key = getKey(key, index);

        LenReItem item = lenReItemMap.get(periodThreshold);
        LenReValue value = item != null ? item.getVal(key.toString()) : null;

        // An unknown threshold and an unseen key both fall back to LenReValue.DEFAULT_VALUE rather
        // than null.
        return value != null ? value : LenReValue.DEFAULT_VALUE;
    }

    public Integer getYlVal(Object key) {
        return getYlVal(-1, key);
    }

    public Integer getYlVal(int index, Object key) {
        key = getKey(key, index);
        Integer period = ylMap.get(key.toString());
        int lastPeriod = period != null ? period.intValue() : 0;
        // Unseen keys count from period 0, so they get the full total; with totalPeriodCount 100,
        // a key last added at 95 gives 5, or 4 when startNum is below 1.
        int value = totalPeriodCount - lastPeriod;

        return startNum < 1 ? value - 1 : value;
    }

}
