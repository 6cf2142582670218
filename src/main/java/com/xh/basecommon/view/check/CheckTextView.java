/*
 * Text view holding a checked flag that it adds to its drawable state as state_checked. Selector
 * backgrounds and color state lists can then switch on it.
 */
package com.xh.basecommon.view.check;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带选中状态的文字: 选中时 state_checked 生效, 背景与文字颜色按状态切换
 */
public class CheckTextView extends AppCompatTextView {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked;

    public CheckTextView(Context context) {
        this(context, null);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the default text view styling that a default style of 0
        // would drop.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setCheck(boolean checked) {
        // Refreshes only on a real change, which makes drawables and color lists resolve again
        // with or without state_checked.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room to add state_checked.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
