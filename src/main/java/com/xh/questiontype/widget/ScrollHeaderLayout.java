/*
 * A ScrollView subclass that adds only the code and XML-inflation constructors and overrides
 * nothing, so it scrolls exactly as ScrollView does.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 组题大题题干的滚动区：题干较长时在固定高度内滚动
 */
public class ScrollHeaderLayout extends ScrollView {

    public ScrollHeaderLayout(Context context) {
        super(context);
    }

    public ScrollHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
