/*
 * Stand-in for the Crosswalk web runtime, which no registry serves. It acts as a device where that
 * runtime is absent: init and update report failure, so MainActivity keeps the default web view.
 */
package org.xwalk.core;

import android.os.Build;

public class XWalkUtils {

    // The device's primary ABI, as the runtime download is chosen by it.
    public static String getRuntimeAbi() {
        return Build.SUPPORTED_ABIS[0];
    }
}
