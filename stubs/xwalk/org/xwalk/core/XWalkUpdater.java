/*
 * Stand-in for the Crosswalk web runtime, which no registry serves. It acts as a device where that
 * runtime is absent: init and update report failure, so MainActivity keeps the default web view.
 */
package org.xwalk.core;

import android.content.Context;

public class XWalkUpdater {

    public interface XWalkBackgroundUpdateListener {
        void onXWalkUpdateStarted();

        void onXWalkUpdateProgress(int percentage);

        void onXWalkUpdateCancelled();

        void onXWalkUpdateFailed();

        void onXWalkUpdateCompleted();
    }

    private final XWalkBackgroundUpdateListener listener;
    private String apkUrl;

    public XWalkUpdater(XWalkBackgroundUpdateListener listener, Context context) {
        this.listener = listener;
    }

    public void setXWalkApkUrl(String url) {
        this.apkUrl = url;
    }

    // No runtime package can be installed here, whatever apkUrl is.
    public void updateXWalkRuntime() {
        listener.onXWalkUpdateFailed();
    }
}
