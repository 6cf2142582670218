/*
 * Image view that drops to PRESSED_ALPHA while pressed, but only when it is clickable, and returns
 * to full opacity on release. The alpha layouts use the same constant.
 */
package com.xh.basecommon.view.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按下时半透明的图片
 */
public class AlphaImageView extends AppCompatImageView {
    public static final float PRESSED_ALPHA = 0.5f;

    public AlphaImageView(Context context) {
        this(context, null);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Release always sets alpha to 1, which overrides any alpha set elsewhere, such as in XML.
        setAlpha(pressed && isClickable() ? PRESSED_ALPHA : 1f);
    }
}
