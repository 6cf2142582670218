package com.daltezo.text.listener;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.widget.TextView;


/**
 * Render settings that every tag handler reads, and the text they write into.
 */
public interface ITagHandlerConfig {

    SpannableStringBuilder getSpannableBuilder();

    TextView getTargetView();

    int getFormulaColor();

    int getTextColor();

    float getTextSize();

    Typeface getTypeFace();

    float getDensity();

    int getImgAlpha();

    float getImgScale();

    float getMaxShownWidth();

    float getMaxShownHeight();

    ISpanClickListener getSpanClickListener();

    AsyncImgCallback getAsyncImgCallback();
}
