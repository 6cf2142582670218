/*
 * Follows the current BaseActivity through activity lifecycle callbacks, registered in the
 * constructor, and delegates all showing and hiding of a floating button and page to a
 * BasePageChangeListener. While the page is shown, resuming another BaseActivity moves the page
 * there; otherwise the button is shown or hidden according to isCanShow for the activity's class.
 * A back-press callback is enabled only while the page is shown. clearAll is the only place that
 * unregisters from the Application, which otherwise keeps the helper referenced and receiving
 * callbacks.
 */
package com.xh.basecommon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;

import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;

/**
 * 悬浮页面管理: 跟随当前界面显示悬浮按钮或页面, 切换界面时把页面带到新界面, 页面显示时返回键先关闭页面
 */
public class PageChangeHelper implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "PageChangeHelper";
    private final Application mApplication;
    private final String mName;
    private BasePageChangeListener mPageChangeListener;
    /**
     * Defaults to true, in which case showPage moves focus to the activity's decor view.
     */
    private boolean isRequestActivityFocus = true;
    /**
     * Set by showPage and cleared by hidePage and clearAll; while it is true, refreshShowStatus
     * does nothing.
     */
    private boolean isPageShow;
    private Activity mCurrentActivity;

    /**
     * Starts disabled so back presses pass through until showPage enables it. Once enabled it
     * consumes the press; the page closes only if onBackInterpolator returns true.
     */
    private final OnBackPressedCallback mBackCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            if (mPageChangeListener != null && mPageChangeListener.onBackInterpolator()) {
                hidePage();
            }
        }
    };

    public PageChangeHelper(Application application, String name) {
        mApplication = application;
        mName = name;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setPageChangeListener(BasePageChangeListener pageChangeListener) {
        mPageChangeListener = pageChangeListener;
    }

    /**
     * 页面显示后是否让界面重新获取焦点
     */
    public void setRequestActivityFocus(boolean requestActivityFocus) {
        isRequestActivityFocus = requestActivityFocus;
    }

    /**
     * Ignores null; otherwise refreshShowStatus applies, and that does nothing while the page is
     * shown.
     */
    public void showBtn(BaseActivity baseActivity) {
        if (baseActivity != null) {
            mCurrentActivity = baseActivity;
            refreshShowStatus();
        }
    }

    public void hideBtn() {
        if (mPageChangeListener != null) {
            // Passes false for isSwitchPage, whereas refreshShowStatus passes true when isCanShow
            // rejects the current activity.
            mPageChangeListener.hideBtn(false);
        }
    }

    public void showPage(Activity activity) {
        // A missing listener or an activity that is not a BaseActivity is ignored, and isPageShow
        // stays unchanged.
        if (mPageChangeListener == null || !(activity instanceof BaseActivity)) {
            return;
        }
        HLog.d(TAG, mName + " showPage: " + activity.getClass().getSimpleName());
        isPageShow = true;
        mCurrentActivity = activity;
        mPageChangeListener.showPage((BaseActivity) activity);
        ((BaseActivity) activity).getOnBackPressedDispatcher().addCallback((BaseActivity) activity, mBackCallback);
        mBackCallback.setEnabled(true);
        if (isRequestActivityFocus) {
            activity.getWindow().getDecorView().requestFocus();
        }
    }

    public void hidePage() {
        HLog.d(TAG, mName + " hidePage");
        // The flag is cleared first, so a later resume refreshes the button instead of moving the
        // page.
        isPageShow = false;
        mBackCallback.setEnabled(false);
        if (mPageChangeListener != null) {
            mPageChangeListener.hidePage();
        }
    }

    /**
     * 页面未显示时, 按当前界面决定显示或隐藏按钮
     */
    public void refreshShowStatus() {
        // Also returns when no current BaseActivity is tracked, for example after the tracked one
        // was destroyed.
        if (mPageChangeListener == null || isPageShow || !(mCurrentActivity instanceof BaseActivity)) {
            return;
        }
        if (mPageChangeListener.isCanShow(mCurrentActivity.getClass())) {
            mPageChangeListener.showBtn((BaseActivity) mCurrentActivity);
        } else {
            mPageChangeListener.hideBtn(true);
        }
    }

    public void clearAll() {
        // Unregistering here cannot be undone, because registration happens only in the
        // constructor; remove() detaches the back callback from every dispatcher it was added to.
        mApplication.unregisterActivityLifecycleCallbacks(this);
        mBackCallback.remove();
        mPageChangeListener = null;
        mCurrentActivity = null;
        isPageShow = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming the activity already tracked, for example one just set by showPage or showBtn,
        // changes nothing.
        if (!(activity instanceof BaseActivity) || activity == mCurrentActivity) {
            return;
        }
        mCurrentActivity = activity;
        // Calls the listener's hidePage rather than hidePage() so isPageShow stays true, and
        // showPage then attaches the page and the back callback to the new activity.
        if (isPageShow && mPageChangeListener != null) {
            mPageChangeListener.hidePage();
            showPage(activity);
        } else {
            refreshShowStatus();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only drops the reference; the page state is kept, so the next resumed BaseActivity
        // receives the page if it was shown.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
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

    public interface BasePageChangeListener {
        void showPage(BaseActivity baseActivity);

        void hidePage();

        void showBtn(BaseActivity baseActivity);

        void hideBtn(boolean isSwitchPage);

        boolean isCanShow(Class clazz);

        boolean onBackInterpolator();
    }
}
