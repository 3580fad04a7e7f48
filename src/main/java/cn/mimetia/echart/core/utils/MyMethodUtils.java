/*
 * Wraps Commons Lang MethodUtils as an object; getInstance builds one instance on first call and
 * returns that instance afterwards.
 */
package cn.mimetia.echart.core.utils;

import org.apache.commons.lang3.reflect.MethodUtils;

public class MyMethodUtils extends MethodUtils{
    
    private MyMethodUtils(){}
    
    private static MyMethodUtils instance;
    
    public static MyMethodUtils getInstance() {
        if(instance==null) {
            instance = new MyMethodUtils();
        }
        return instance;
    }
    
}
