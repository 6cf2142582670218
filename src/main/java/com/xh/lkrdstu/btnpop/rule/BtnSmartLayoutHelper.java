package com.xh.lkrdstu.btnpop.rule;

import android.app.Activity;

import com.xh.lkrdstu.btnpop.BtnLayout;

/**
 * The button stands only on a live activity: once the activity it was built or shown on is
 * finishing or gone, the button is taken off.
 */
public class BtnSmartLayoutHelper extends BaseBtnLayoutHelper {

    public BtnSmartLayoutHelper(Activity activity, BtnLayout btnLayout) {
        super(btnLayout);
    }

    @Override
    public void checkValidStatus(Activity activity) {
        if (mBtnLayout != null && mBtnLayout.isShow()
                && (activity == null || activity.isFinishing() || activity.isDestroyed())) {
            mBtnLayout.hide();
        }
    }
}
