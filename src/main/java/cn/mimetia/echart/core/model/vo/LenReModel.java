/*
 * Counts how often each number occurs in a trailing window of periods, remembers the last period
 * index seen for each number, and grades numbers by their count. Feed all (index, number) pairs
 * through add first: getVal builds its Value objects once, on its first call, so later adds never
 * reach them, while getYlVal reads the last indexes directly.
 */
package cn.mimetia.echart.core.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LenReModel implements Serializable {
	
	private Map<Integer, Value> valueMap;
	private Map<Integer,Integer> result = new HashMap<>();
	private Map<Integer,Integer> ylMap = new HashMap<>();
	
	private int periodSize;
	private int startIndex ;
	private int minNum ;
	private int maxNum ;
	
	public LenReModel(int periodSize,int headLength,int tailLength,int minNum,int maxNum) {
		this.periodSize=periodSize;
		// Only indexes above this are counted: periodSize 100, head 10 and tail 5 give 86, so
		// indexes 87 and up count.
		this.startIndex=periodSize-headLength-tailLength+1;
		this.minNum=minNum;
		this.maxNum=maxNum;
	}
	
	public Boolean add(int index , int value) {
		if (index > startIndex) {
			Integer val = result.get(value);
			Integer num = val==null?0:val;
			result.put(value, ++num);
		}
		
		// Overwritten on every call, so the last index passed for a number is the one kept.
		ylMap.put(value, index);
		return true;
	}
	
	private void initValueMap() {
		if(valueMap != null) {
			return ;
		}
		valueMap = new HashMap<>();
		List<Value> list = new ArrayList<>();
		for (int i = minNum; i <= maxNum; i++) {
			Integer val = result.get(i);
			Value v = new Value(i, val==null?0:val);
			list.add(v);
			valueMap.put(i,v);
		}
		
		// 默认排序
		Collections.sort(list, new Comparator<Value>() {
			@Override
			public int compare(Value o1, Value o2) {
				// Collections.sort is stable, so numbers with equal counts stay in ascending
				// number order.
				return o1.value - o2.value;
			}
		});
		
		int len = list.size();
		if(len < 2) {// 小于2时，不需要考虑冷热
			return ;
		}
		// 确定前n个为冷，后n个为热
		// 6 // 5 // 3 ---2/1 1/1
		int snl = len < 6 ? 1 : 2;
		
		// A 1..5 range (len 5) marks one type 1 and one type 2, leaving three at type 0.
		for (Value value : list.subList(0, snl)) {
			value.setType(1);
		}
		for (Value value : list.subList(len - snl, len)) {
			value.setType(2);
		}
	}
	
	public Value getVal(int index) {
		initValueMap();
		
		return valueMap.get(index);
	}
	
	public Integer getYlVal(int index) {
		Integer lastIndex = ylMap.get(index);
		// A number last seen at index 95 of 100 gives 5; a number never added gives periodSize.
		return periodSize-(lastIndex==null?0:lastIndex);
	}
	
	
	
	public class Value {
		private int type ;
		private Integer key ;
		private int value ;
		
		public Value(Integer key, int value) {
			super();
			this.key = key;
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
		}
		public Integer getKey() {
			return key;
		}
		public void setKey(Integer key) {
			this.key = key;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		
		
		
	}

}
