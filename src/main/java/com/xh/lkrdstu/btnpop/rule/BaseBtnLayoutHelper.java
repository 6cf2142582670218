package com.xh.lkrdstu.btnpop.rule;

import android.app.Activity;

import com.xh.lkrdstu.btnpop.BtnLayout;

/**
 * The rules of where the floating button may stand: checkValidStatus is asked before the button
 * is shown or its body looked at.
 */
public abstract class BaseBtnLayoutHelper {
    protected BtnLayout mBtnLayout;

    public BaseBtnLayoutHelper(BtnLayout btnLayout) {
        mBtnLayout = btnLayout;
    }

    public abstract void checkValidStatus(Activity activity);

    public void clearAll() {
        mBtnLayout = null;
    }
}
