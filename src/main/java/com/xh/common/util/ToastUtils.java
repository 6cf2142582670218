/*
 * Shows toasts with the application context from Utils. The plain methods must run on a thread
 * with a Looper, normally the main thread. The Safe variants post the same call through
 * ViewHandler.
 */
package com.xh.common.util;

import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast；*Safe 可在任意线程调用
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortSafe(final String msg) {
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                showShort(msg);
            }
        });
    }

    public static void showLongSafe(final String msg) {
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                showLong(msg);
            }
        });
    }

    public static void showBottomShort(String msg) {
        Toast toast = Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT);
        // Anchors the toast at the bottom centre, raised by 64 dp converted to pixels for the
        // current density.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Utils.getPixelsFromDp(64));
        toast.show();
    }
}
