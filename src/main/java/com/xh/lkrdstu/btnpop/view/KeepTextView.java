package com.xh.lkrdstu.btnpop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count-down text that keeps its width while it ticks: the width is that of the text with
 * every digit at its widest, measured again only when the part given to keep changes length
 * (the minutes of "mm:ss" going from 99 to 100).
 */
public class KeepTextView extends AppCompatTextView {
    private int keptLength = -1;

    public KeepTextView(Context context) {
        this(context, null);
    }

    public KeepTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, String keep) {
        if (keep.length() != keptLength) {
            keptLength = keep.length();
            setMinWidth((int) Math.ceil(getPaint().measureText(text.replaceAll("[0-9]", "8")))
                    + getPaddingLeft() + getPaddingRight());
        }
        setText(text);
    }

    /**
     * The size the text is drawn at, as a scale of its own (1 is its own size).
     */
    public void setTargetValue(float targetValue) {
        setScaleX(targetValue);
        setScaleY(targetValue);
    }
}
