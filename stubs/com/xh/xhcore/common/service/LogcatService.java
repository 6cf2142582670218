/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Background service that keeps the app's log while it runs; isRunning() tells whether one is up. */
public class LogcatService extends Service {
    private static boolean sRunning;

    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = true;
    }

    @Override
    public void onDestroy() {
        sRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
