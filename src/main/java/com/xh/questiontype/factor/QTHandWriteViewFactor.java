/*
 * Sets a handwriting view's height to the given pixel value so the writing area can follow
 * restored strokes; a view with no layout params yet gets new ones that fill the parent's width.
 */
package com.xh.questiontype.factor;

import android.view.ViewGroup;

import com.zhitongyunle.xh_handwriting.HandWritingView;

public final class QTHandWriteViewFactor {

    private QTHandWriteViewFactor() {
    }

    /**
     * 手写区高度随还原的笔迹高度调整
     */
    public static void resetHandWritingHeight(HandWritingView handWritingView, int height) {
        ViewGroup.LayoutParams params = handWritingView.getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        // Written back even when the params were edited in place, because setLayoutParams is what
        // asks the view to lay out again at the new height.
        handWritingView.setLayoutParams(params);
    }
}
