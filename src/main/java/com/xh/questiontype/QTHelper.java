/*
 * Finds the QTQuestionView that encloses any view by walking up its parents, and reads that view's
 * listeners and question through it.
 */
package com.xh.questiontype;

import android.view.View;
import android.view.ViewParent;

import com.xh.questiontype.bean.QTQuestion;

/**
 * 从题型控件内的任一子控件找到所在的 {@link QTQuestionView} 及其数据、监听
 */
public final class QTHelper {

    private QTHelper() {
    }

    /**
     * Returns the view itself if it is a QTQuestionView, or else the nearest ancestor that is one;
     * returns null for a null view or when no ancestor matches.
     */
    public static QTQuestionView getQtQuestionView(View view) {
        if (null == view) return null;
        if (view instanceof QTQuestionView) return (QTQuestionView) view;
        ViewParent parent = view.getParent();
        while (null != parent) {
            if (parent instanceof QTQuestionView) return (QTQuestionView) parent;
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Each getter below returns null when there is no enclosing QTQuestionView.
     */
    public static QTQuestionView.IQtQuestionChangeListener getQtQuestionChangeListener(View view) {
        QTQuestionView questionView = getQtQuestionView(view);
        return null == questionView ? null : questionView.getQtQuestionChangeListener();
    }

    public static QTQuestionView.IStemViewLoadFinishedListener getStemLoadFinishedListener(View view) {
        QTQuestionView questionView = getQtQuestionView(view);
        return null == questionView ? null : questionView.getStemViewLoadFinishedListener();
    }

    public static QTQuestion getQtQuestion(View view) {
        QTQuestionView questionView = getQtQuestionView(view);
        return null == questionView ? null : questionView.peekQuestion();
    }
}
