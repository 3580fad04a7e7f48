/*
 * Writes each log text to the Android debug log under tag "echart"; save has nothing to flush.
 */
package cn.mimetia.echart.log;

import android.util.Log;

public class ArdConsoleAppender implements Appender {
    @Override
    public void append(CharSequence log) {
        Log.d("echart",log.toString());
    }

    @Override
    public void save() {
    }
}
