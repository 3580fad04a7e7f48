/*
 * Extends commons-lang3 ArrayUtils so its static array helpers can also be reached through one
 * lazily created shared instance.
 */
package cn.mimetia.echart.core.utils;

import org.apache.commons.lang3.ArrayUtils;

public class MyArrayUtils extends ArrayUtils {
	
	private MyArrayUtils(){
		
	}
	
	private static MyArrayUtils instance;
	
	public static MyArrayUtils getInstance() {
		if(instance == null) {
			instance = new MyArrayUtils();
		}
		return instance;
	}

}
