/*
 * Orders Period objects by ascending pcode; getInstance lazily creates one shared comparator.
 */
package cn.mimetia.echart.core.utils;

import cn.mimetia.echart.core.model.vo.Period;

import java.util.Comparator;

public class PeriodAscComparator implements Comparator<Period> {
    
    private static PeriodAscComparator instance;
    
    public static PeriodAscComparator getInstance() {
        if(instance==null) {
            instance = new PeriodAscComparator();
        }
        return instance;
    }

    @Override
    public int compare(Period o1, Period o2) {
        // Plain string order, so "10" sorts before "9" unless codes are padded to equal width.
        return o1.getPcode().compareTo(o2.getPcode());
    }
    
}
