/*
 * Counts how often each key string is reported for periods inside a trailing window, then ranks
 * those counts. add tallies a key only when its period index lies past startIndex. initValueMap
 * lazily wraps each tally in a LenReValue and marks the lowest and highest counts, and getVal
 * reads from that cached map. The map is built only once, so tallies added after the first getVal
 * stay hidden until reinitValueMap or init is called.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 长龙辅助计算模型
 * 指定参数的长龙走势
 *
 */
public class LenReItem implements Serializable {
    private static final long serialVersionUID = 2971176788240741309L;
    /**
     * 总需要计算的样本期数
     */
    private int totalPeriodCount;
    /**
     * 长龙计算开始期数索引(总期数-计算样本期数)
     */
    private int startIndex;
    /**
     * 至少统计连续开出的号码
     */
    private int startNum;
    /**
     * 总开出期数
     */
    private int sumPeriodCount;
    /**
     * 计算结果集
     */
    private Map<String, Integer> result;
    /**
     * 值集合
     */
    private Map<String,LenReValue> valueMap;

    public LenReItem(int totalPeriodCount, int sumPeriodCount, int startNum) {
        init(totalPeriodCount,sumPeriodCount,startNum);
    }

    public void init(int totalPeriodCount, int sumPeriodCount, int startNum) {
        this.totalPeriodCount = totalPeriodCount;
        this.sumPeriodCount = sumPeriodCount;
        // With totalPeriodCount 100 and sumPeriodCount 30, startIndex is 70, so add counts only
        // perIndex 71 and above.
        this.startIndex = totalPeriodCount - sumPeriodCount;
        this.startNum = startNum;
        // A startNum below 1 widens the window by one period: with the numbers above, startIndex
        // becomes 69 and index 70 is counted too.
        if (startNum < 1) {
            this.startIndex = startIndex - 1;
        }
        this.result = new HashMap<>();
        // Clearing the cache makes the next initValueMap rebuild from the new, empty result.
        this.valueMap=null;
    }

    public int getTotalPeriodCount() {
        return totalPeriodCount;
    }

    public int getSumPeriodCount() {
        return sumPeriodCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getStartNum() {
        return startNum;
    }

    public Map<String, Integer> getResult() {
        return result;
    }

    public Map<String, LenReValue> getValueMap() {
        return valueMap;
    }

    public void reinitValueMap() {
        this.valueMap = null;
        initValueMap();
    }

    public void initValueMap() {
        // Returns early once the map is built, even if result has changed since.
        if(valueMap != null) {
            return;
        }
        valueMap = new HashMap<>();
        List<LenReValue> tempList = new ArrayList<>();
        LenReValue tempVal;
        //先按值从低到高排列
        for (Map.Entry<String, Integer> entry : result.entrySet()) {
            tempVal = new LenReValue(entry.getKey(), entry.getValue());
            tempList.add(tempVal);
            valueMap.put(entry.getKey(), tempVal);
        }
        // Sorts by count in ascending order, so the lowest tallies come first and the highest
        // last.
        Collections.sort(tempList, new Comparator<LenReValue>() {
            @Override
            public int compare(LenReValue o1, LenReValue o2) {
                return o1.getValue() - o2.getValue();
            }
        });
        int listSize = tempList.size();
        // With 0 or 1 keys, no value is marked, since a single entry cannot be both minimum and
        // maximum.
        if(listSize<2){
            return;
        }
        int selQty=1;
        // With 4 keys, one lowest and one highest are marked; with 6 keys, two of each. At 2 or
        // more entries the low and high slices never overlap.
        if(listSize>5){
            selQty=2;
        }
        //参与计算标识
        //最小值
        for (LenReValue val:tempList.subList(0,selQty)
             ) {
            val.setType(1);
        }
        //最大值
        for (LenReValue val:tempList.subList(listSize-selQty,listSize)
        ) {
            val.setType(2);
        }
    }

    /**
     * 统计连续开出号码
     * @param perIndex
     * @param continueNums
     */
    public void add(int perIndex, String continueNums) {
        // The test is strictly greater, so a period at startIndex or earlier adds nothing.
        if (perIndex > startIndex) {
            Integer selValue = result.get(continueNums);
            int fillValue = selValue == null ? 0 : selValue;
            fillValue = fillValue + 1;
            result.put(continueNums, fillValue);
        }
    }

    public LenReValue getVal(String key) {
        initValueMap();
        LenReValue val=valueMap.get(key);
        // Keys never added, or added after the map was built, get the shared
        // LenReValue.DEFAULT_VALUE instead of null.
        return val==null?LenReValue.DEFAULT_VALUE:val;
    }
}
