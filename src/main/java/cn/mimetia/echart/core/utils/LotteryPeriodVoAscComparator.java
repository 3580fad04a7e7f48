/*
 * Orders LotteryPeriodVo in ascending order by the natural ordering of their pcode values.
 * getInstance creates one shared comparator lazily and then reuses it.
 */
package cn.mimetia.echart.core.utils;

import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;

import java.util.Comparator;

public class LotteryPeriodVoAscComparator implements Comparator<LotteryPeriodVo> {

	private static LotteryPeriodVoAscComparator instance;
	
	public static LotteryPeriodVoAscComparator getInstance(){
		if(instance == null){
			instance = new LotteryPeriodVoAscComparator();
		}
		return instance;
	}
	
	@Override
	public int compare(LotteryPeriodVo o1, LotteryPeriodVo o2) {
		return o1.getPcode().compareTo(o2.getPcode());
	}

}
