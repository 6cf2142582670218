/*
 * RelativeLayout that fades itself, and with it all its children, to AlphaImageView.PRESSED_ALPHA
 * while pressed, but only when it is clickable.
 */
package com.xh.basecommon.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 按下时整体半透明的布局
 */
public class AlphaSelfRelativeLayout extends RelativeLayout {
    public AlphaSelfRelativeLayout(Context context) {
        this(context, null);
    }

    public AlphaSelfRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaSelfRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Release always restores alpha 1; a non-clickable layout stays at 1 even while pressed.
        setAlpha(pressed && isClickable() ? AlphaImageView.PRESSED_ALPHA : 1f);
    }
}
