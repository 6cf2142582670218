/*
 * Callback that BaseActivity calls once per instance with LIFE_EVENT_DESTROY when it finishes or
 * is destroyed.
 */
package com.xh.common.base;

import android.app.Activity;

/**
 * BaseActivity 生命周期事件（8：销毁）
 */
public interface OnActivityLifeListener {
    void onLifeCall(Activity activity, int lifeEvent);
}
