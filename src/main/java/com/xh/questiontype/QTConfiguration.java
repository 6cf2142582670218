/*
 * Holds the question-type library's process-wide settings in static fields, together with a
 * main-thread Handler. Until init runs, getContext returns null.
 */
package com.xh.questiontype;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daltezo.text.PowerTextCore;
import com.xh.questiontype.utils.QTUtils;

/**
 * 题型库全局配置：在 Application 启动时调用 {@link #init(Context, boolean)}。
 */
public final class QTConfiguration {

    /**
     * Work posted to this handler runs on the main thread.
     */
    public static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static Context sContext;

    /**
     * 自动批改时是否忽略"半对"：忽略时半对按错处理
     */
    private static boolean sIgnoreHalfRight;

    /**
     * 断句题是否按多分段作答（不限断句次数，不显示剩余次数）
     */
    private static boolean sMultiSubsectionAnswerType;

    /**
     * 题干是否开启划词翻译
     */
    private static boolean sOpenHyperTranslate;

    private QTConfiguration() {
    }

    public static void init(Context context, boolean isDebug) {
        // The application context is stored instead of the one passed in, so the static field does
        // not keep an Activity alive.
        sContext = context.getApplicationContext();
        QTUtils.IS_DEBUG = isDebug;
        PowerTextCore.INSTANCE.init(context);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setIgnoreHalfRight(boolean ignoreHalfRight) {
        sIgnoreHalfRight = ignoreHalfRight;
    }

    /**
     * When true, a half-right answer is graded as wrong.
     */
    public static boolean isIgnoreHalfRight() {
        return sIgnoreHalfRight;
    }

    public static boolean isMultiSubsectionAnswerType() {
        return sMultiSubsectionAnswerType;
    }

    public static boolean isOpenHyperTranslate() {
        return sOpenHyperTranslate;
    }
}
