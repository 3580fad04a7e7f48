/*
 * Wraps Commons IO FileUtils as an object; getInstance builds one instance on first call and
 * returns it afterwards.
 */
package cn.mimetia.echart.core.utils;

import org.apache.commons.io.FileUtils;

public class MyFileUtils extends FileUtils{
    
    private MyFileUtils(){}
    
    private static MyFileUtils instance;
    
    public static MyFileUtils getInstance() {
        if(instance==null) {
            instance = new MyFileUtils();
        }
        return instance;
    }
    
}
