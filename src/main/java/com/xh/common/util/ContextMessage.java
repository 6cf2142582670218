/*
 * Keeps two static lists shared across the process: message receivers and created Activities.
 * sendMsg finds a public onMsgEvent(String, Object) on each receiver by reflection and calls it on
 * the main thread. A failure in one receiver is logged and does not stop the others. Activity
 * tracking works only while an instance is registered as the application's lifecycle callbacks.
 * Created Activities are appended, a resumed one moves to the end, a destroyed one is removed, and
 * getCurrentActivity reads from the end.
 */
package com.xh.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.xh.common.log.HLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用内消息总线：register 的对象通过 onMsgEvent(String, Object) 收到 sendMsg 的消息（主线程）；
 * 同时作为 ActivityLifecycleCallbacks 记录存活的 Activity
 */
public class ContextMessage implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ContextMessage";
    /**
     * Copy-on-write lists let receivers register or unregister from inside onMsgEvent while a
     * dispatch is looping over them.
     */
    private static final List<Object> sReceivers = new CopyOnWriteArrayList<>();
    private static final List<Activity> sActivities = new CopyOnWriteArrayList<>();

    public static void register(Object receiver) {
        // Null and an already present receiver (by equals) are ignored, so registering twice still
        // delivers once.
        if (receiver != null && !sReceivers.contains(receiver)) {
            sReceivers.add(receiver);
        }
    }

    public static void unRegister(Object receiver) {
        sReceivers.remove(receiver);
    }

    /**
     * 在主线程调用时立即分发，其他线程调用时投递到主线程
     */
    public static void sendMsg(final String key, final Object value) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ViewHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The dispatch loop below runs only on the main thread; calls from other
                    // threads come back in through ViewHandler.runOnMain.
                    sendMsg(key, value);
                }
            });
            return;
        }
        for (Object receiver : sReceivers) {
            try {
                // getMethod finds only public methods, inherited ones included.
                Method method = receiver.getClass().getMethod("onMsgEvent", String.class, Object.class);
                method.invoke(receiver, key, value);
            } catch (NoSuchMethodException e) {
                HLog.e(TAG, receiver + " has no onMsgEvent(String, Object)");
            } catch (Exception e) {
                // An exception thrown inside onMsgEvent arrives wrapped, so its cause is what gets
                // logged.
                HLog.e(TAG, "onMsgEvent failed: " + key + " " + e.getCause());
            }
        }
    }

    /**
     * 存活的 Activity，最后一个为最近创建或回到前台的
     */
    public static List<Activity> getActivities() {
        // This is the tracking list itself, not a copy.
        return sActivities;
    }

    /**
     * 最近创建或回到前台、且未在结束的 Activity，没有时为 null
     */
    public static Activity getCurrentActivity() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i);
            // Example: with [A, B] and B finishing, A is returned.
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only Activities already tracked are moved, so one created before tracking began is never
        // added here.
        if (sActivities.remove(activity)) {
            sActivities.add(activity);
        }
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
        sActivities.remove(activity);
    }
}
