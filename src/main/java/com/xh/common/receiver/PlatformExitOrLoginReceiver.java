/*
 * Does not check the action: every broadcast this receiver gets is logged and then ends the app
 * through ExitApp.exitApp.
 */
package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xh.common.log.HLog;
import com.xh.common.util.ExitApp;

/**
 * 平台退出（com.xh.launcher.exit）或重新登录（com.xuehai.cpvd.session.reset.success）时退出应用
 */
public class PlatformExitOrLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HLog.d("PlatformExitOrLoginReceiver", "onReceive: " + intent.getAction());
        ExitApp.exitApp();
    }
}
