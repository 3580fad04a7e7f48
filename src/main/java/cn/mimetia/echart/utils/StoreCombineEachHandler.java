/*
 * Handler that keeps each list it receives, in order; getResult returns that same growing list.
 */
package cn.mimetia.echart.utils;

import java.util.ArrayList;
import java.util.List;

public class StoreCombineEachHandler<T> implements CombineEachHandler<T>{
	
	private List<List<T>> result = new ArrayList<>();

	@Override
	public void handle(List<T> list) {
		result.add(list);
	}

	public List<List<T>> getResult() {
		return result;
	}
	
	

}
