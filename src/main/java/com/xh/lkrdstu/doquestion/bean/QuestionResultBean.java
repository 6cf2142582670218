/*
 * Holds two counters for the grading of one question type. Both start at 0 and change only through
 * their setters, so the counting itself is done by the caller.
 */
package com.xh.lkrdstu.doquestion.bean;

/**
 * 储存每个题型的判题结果
 */

public class QuestionResultBean {

    /**
     * 不需校对且答案一致的数量
     */
    int notNeedProofreadRightCount = 0;

    /**
     * 不需校对的数量
     */
    int notNeedProofreadCount = 0;


    public int getNotNeedProofreadRightCount() {
        return notNeedProofreadRightCount;
    }

    public void setNotNeedProofreadRightCount(int notNeedProofreadRightCount) {
        this.notNeedProofreadRightCount = notNeedProofreadRightCount;
    }

    public int getNotNeedProofreadCount() {
        return notNeedProofreadCount;
    }

    public void setNotNeedProofreadCount(int notNeedProofreadCount) {
        this.notNeedProofreadCount = notNeedProofreadCount;
    }
}
