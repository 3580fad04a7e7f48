/*
 * A SurfaceView that registers itself as its holder's callback and prints each surface lifecycle
 * event to standard output; it draws nothing.
 */
package cn.mimetia.echart.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 自定义的SurfaceView，输出surface的生命周期事件
 * 
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    
    public MySurfaceView(Context context) {
        super(context);
        // Registering in the constructor makes sure the callback is attached before the first
        // surfaceCreated.
        getHolder().addCallback(this);
    }

    @Override
    public SurfaceHolder getHolder() {
        return super.getHolder();
    }

    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        System.out.println("----------surfaceCreated");
    }

    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Prints the new pixel format and size each time the surface changes.
        System.out.println("----------surfaceChanged，format：" + format + ",width:" + width + ",height:" + height);
    }

    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        System.out.println("----------surfaceDestroyed");
    }

}
