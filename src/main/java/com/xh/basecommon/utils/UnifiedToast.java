/*
 * Shows a short toast from the application context, cancelling the previous one first so that
 * quick messages replace each other instead of queuing.
 */
package com.xh.basecommon.utils;

import android.widget.Toast;

import com.xh.common.util.Utils;

/**
 * 统一的提示: 新提示替换仍在显示的旧提示
 */
public class UnifiedToast {
    private static Toast sToast;

    public static void showMsg(String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
