package com.xh.lkrdstu.btnpop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The full-screen layer the floating button lies on, over an activity's content. Touches that
 * miss the button go through to the content below.
 */
public class BtnContentView extends FrameLayout {

    public BtnContentView(Context context) {
        this(context, null);
    }

    public BtnContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
