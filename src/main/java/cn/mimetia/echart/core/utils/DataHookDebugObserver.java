/*
 * Holds debug key-value pairs in a HashMap; setting an existing key replaces its value.
 */
package cn.mimetia.echart.core.utils;

import java.util.HashMap;
import java.util.Map;

public class DataHookDebugObserver {
	
	private Map<String,Object> data;
	
	public DataHookDebugObserver(){
		this.data = new HashMap<String,Object>();
	}
	
	public void set(String key,Object val){
		this.data.put(key, val);
	}

}
