/*
 * Extends commons-lang3 ClassUtils so its static class helpers can also be reached through one
 * lazily created shared instance.
 */
package cn.mimetia.echart.core.utils;

import org.apache.commons.lang3.ClassUtils;

public class MyClassUtils extends ClassUtils {

	private MyClassUtils(){
		
	}
	
	private static MyClassUtils instance;
	
	public static MyClassUtils getInstance() {
		if(instance == null) {
			instance = new MyClassUtils();
		}
		return instance;
	}
	
}
