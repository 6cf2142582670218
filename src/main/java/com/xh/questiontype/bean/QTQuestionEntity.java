/*
 * Pairs question content with a results map keyed by answer index, which QTQuestionView and
 * QTDoingFactor read and fill in place.
 */
package com.xh.questiontype.bean;

import android.util.SparseArray;

/**
 * 一道题：内容和按答案序号存放的作答结果
 */
public class QTQuestionEntity {
    private QTQuestionContent questionContent;
    /**
     * Starts empty; the setter may replace it with null, which addHandWritingArea treats as having
     * no results.
     */
    private SparseArray<QTResultEntity> resultDataSparse = new SparseArray<>();

    public QTQuestionContent getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(QTQuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    public SparseArray<QTResultEntity> getResultDataSparse() {
        return resultDataSparse;
    }

    public void setResultDataSparse(SparseArray<QTResultEntity> resultDataSparse) {
        this.resultDataSparse = resultDataSparse;
    }
}
