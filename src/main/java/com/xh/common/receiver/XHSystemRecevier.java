/*
 * Registers one static receiver for screen on and off. Later calls to register return early, so
 * the filter is registered once per process. Each broadcast is only logged.
 */
package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

/**
 * 系统广播（亮屏/灭屏）接收，应用启动时注册
 */
public class XHSystemRecevier extends BroadcastReceiver {
    private static XHSystemRecevier sReceiver;

    public static void register() {
        if (sReceiver != null) {
            return;
        }
        sReceiver = new XHSystemRecevier();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        Utils.getContext().registerReceiver(sReceiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HLog.d("XHSystemRecevier", "onReceive: " + intent.getAction());
    }
}
