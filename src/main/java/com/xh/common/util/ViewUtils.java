/*
 * Forwards runOnMain to ViewHandler, which posts the runnable to the main thread.
 */
package com.xh.common.util;

public class ViewUtils {
    public static void runOnMain(Runnable runnable) {
        ViewHandler.runOnMain(runnable);
    }
}
