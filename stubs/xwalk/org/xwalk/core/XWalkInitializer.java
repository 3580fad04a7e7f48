/*
 * Stand-in for the Crosswalk web runtime, which no registry serves. It acts as a device where that
 * runtime is absent: init and update report failure, so MainActivity keeps the default web view.
 */
package org.xwalk.core;

import android.content.Context;
import android.os.Handler;

public class XWalkInitializer {

    public interface XWalkInitListener {
        void onXWalkInitStarted();

        void onXWalkInitCancelled();

        void onXWalkInitFailed();

        void onXWalkInitCompleted();
    }

    private final XWalkInitListener listener;
    private final Context context;

    public XWalkInitializer(XWalkInitListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    // The runtime is never found: start, then fail, on the main thread.
    public void initAsync() {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onXWalkInitStarted();
                listener.onXWalkInitFailed();
            }
        });
    }
}
