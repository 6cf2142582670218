/*
 * A QTQuestionView whose bottom padding can be set in pixels while its other three paddings stay
 * as they are.
 */
package com.xh.lkrdstu.doquestion.view;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.questiontype.QTQuestionView;

/**
 * 题型控件，底部留出 limitBottom 像素的空白（不被作答区占用）
 */
public class QTQuestionViewLimitBottomView extends QTQuestionView {

    public QTQuestionViewLimitBottomView(Context context) {
        super(context);
    }

    public QTQuestionViewLimitBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitBottom(int limitBottom) {
        // Replaces the bottom padding rather than adding to it, so a later call with 0 removes the
        // space.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), limitBottom);
    }
}
