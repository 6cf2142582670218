/*
 * Adds no behaviour to AppCompatTextView; its two constructors let it be built in code or inflated
 * from layouts.
 */
package com.xh.lkrdstu.doquestion.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 做题页的标题文字（如复合题的小题序号 "2/5"）
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
