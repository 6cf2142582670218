/*
 * Fills in the hooks of StemTextBaseView for stems shown inside QTQuestionView: it creates a plain
 * XHTextEditView, passes grading results to the base class, and only logs recognition-index
 * events. Image clicks are found through QTHelper when they happen, not stored.
 */
package com.xh.questiontype;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.core.IStemSpanClickListener;
import com.xh.questiontype.core.XHTextEditView;
import com.xh.questiontype.format.QTQuestionFormatClientBase;
import com.xh.questiontype.utils.QTLogUtils;

/**
 * 题型控件里的题干：题干文本经 {@link QTQuestionFormatClientBase} 排版，题干图片的点击交给题型控件的监听
 */
public class StemTextView extends StemTextBaseView<QTQuestion> {

    public StemTextView(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected XHTextEditView initCoreTextView(@NonNull Context context) {
        return new XHTextEditView(context);
    }

    /**
     * Left empty, so this stem registers no click handling of its own through this hook.
     */
    @Override
    protected void initQtOnClickListener() {
    }

    @Override
    protected void onLoadProofreadResult(byte proofreadResult, int rightWrongIndex) {
        // The value returned by the base class update is only logged here, together with the
        // index.
        byte result = updateStemProofreadResult(proofreadResult, rightWrongIndex);
        QTLogUtils.i(TAG, "onLoadProofreadResult index = " + rightWrongIndex + ", result = " + result);
    }

    @Override
    protected void onLoadRecIndexBtn(int recognizeIndex) {
        QTLogUtils.i(TAG, "onLoadRecIndexBtn index = " + recognizeIndex);
    }

    /**
     * No extra stem content is built for this view.
     */
    @Override
    protected void initCoreStemContent(@NonNull QTQuestion question, @NonNull QTQuestionEntity questionEntity) {
    }

    @NonNull
    @Override
    protected QTQuestionFormatClientBase<QTQuestion> initQuestionFormat() {
        return new QTQuestionFormatClientBase<>();
    }

    @Override
    protected IStemSpanClickListener getStemSpanClickListener() {
        // The question view is looked up through QTHelper at click time; when that lookup gives
        // null, the click is dropped.
        return imgSrc -> {
            QTQuestionView questionView = QTHelper.getQtQuestionView(this);
            if (null != questionView) {
                questionView.onStemImgClick(imgSrc);
            }
        };
    }
}
