// Stand-in for the school platform's usage-control SDK (com.xuehai.service.control), which no registry
// serves. The school's server commands the control; here TimeControl.current() reads it from a setting.
// With none in force, checkControl shows nothing and no callback fires.
package com.xuehai.service.control;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ControlRealTimeManager {
    private static final ControlRealTimeManager INSTANCE = new ControlRealTimeManager();
    private ControlRealTimeCallBack controlCallBack;

    public static ControlRealTimeManager get() {
        return INSTANCE;
    }

    public ControlRealTimeManager init(Application application, Config config) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                TimeControl timeControl = TimeControl.current();
                if (timeControl != null && timeControl.is(TimeControl.REAL_TIME) && controlCallBack != null) {
                    controlCallBack.onExit(activity, timeControl);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return this;
    }

    public ControlRealTimeManager setControlCallBack(ControlRealTimeCallBack callBack) {
        controlCallBack = callBack;
        return this;
    }

    /** Shows ControlDialog over the request's activity when the setting puts a check control in force. */
    public void checkControl(ControlReq req, int type, ControlDialog.ControlCallBack callBack) {
        TimeControl timeControl = TimeControl.current();
        if (timeControl != null && timeControl.is(TimeControl.CHECK)) {
            ControlDialog.show(req.activity, callBack);
        }
    }

    public static class Config {
    }

    public abstract static class ControlRealTimeCallBack {
        public abstract void onExit(Activity activity, TimeControl timeControl);
    }
}
