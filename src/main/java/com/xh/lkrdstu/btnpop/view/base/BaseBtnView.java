package com.xh.lkrdstu.btnpop.view.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One button of the floating menu: a round button with its word, added to the menu through
 * BtnLayout.addView; its click listener does its job.
 */
public class BaseBtnView extends AppCompatTextView {

    public BaseBtnView(Context context) {
        this(context, null);
    }

    public BaseBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xFF1E88E5);
        setBackground(bg);
        int size = (int) (context.getResources().getDisplayMetrics().density * 48);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }
}
