/*
 * Content of one question as read by the view and grading code. The answer list drives which
 * handwriting areas exist and what auto-grading compares against. A non-empty listening URL adds a
 * play button, and a non-empty drawing URL places a base image under the handwriting areas.
 */
package com.xh.questiontype.bean;

import java.util.List;

/**
 * 题目内容：题干、解析、答案列表
 */
public class QTQuestionContent {
    private String questionId;
    private String parentQuestionId;
    /**
     * Held as a single string, not a list.
     */
    private String sonQuestionIds;
    /** 题目系统类型 1:选择 2:判断 3/4/5:填空类 10:断句 */
    private int questionSystemType;
    /** 题干类型 1:图片 2:文字 */
    private int stemContentType;
    private String stemContent;
    /**
     * Type code for the explanation content, stored alongside it.
     */
    private int explainContentType;
    private String explainContent;
    /**
     * May be null or empty; QTQuestionView and QTDoingFactor check it with isListEmpty before
     * looping.
     */
    private List<QTQuestionAnswer> answerFileList;
    /**
     * Only the parent content's value is checked in setQuestion; a non-empty value adds the
     * listening button.
     */
    private String fileListeningUrl;
    /**
     * A non-empty value puts the same base image under every handwriting area of this content.
     */
    private String fileDrawingUrl;
    /** 批改方式 0:老师 1:ocr 2:ocr+老师 */
    private int proofreadType;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public String getSonQuestionIds() {
        return sonQuestionIds;
    }

    public void setSonQuestionIds(String sonQuestionIds) {
        this.sonQuestionIds = sonQuestionIds;
    }

    public int getQuestionSystemType() {
        return questionSystemType;
    }

    public void setQuestionSystemType(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }

    public int getStemContentType() {
        return stemContentType;
    }

    public void setStemContentType(int stemContentType) {
        this.stemContentType = stemContentType;
    }

    public String getStemContent() {
        return stemContent;
    }

    public void setStemContent(String stemContent) {
        this.stemContent = stemContent;
    }

    public int getExplainContentType() {
        return explainContentType;
    }

    public void setExplainContentType(int explainContentType) {
        this.explainContentType = explainContentType;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }

    public List<QTQuestionAnswer> getAnswerFileList() {
        return answerFileList;
    }

    public void setAnswerFileList(List<QTQuestionAnswer> answerFileList) {
        this.answerFileList = answerFileList;
    }

    public String getFileListeningUrl() {
        return fileListeningUrl;
    }

    public void setFileListeningUrl(String fileListeningUrl) {
        this.fileListeningUrl = fileListeningUrl;
    }

    public String getFileDrawingUrl() {
        return fileDrawingUrl;
    }

    public void setFileDrawingUrl(String fileDrawingUrl) {
        this.fileDrawingUrl = fileDrawingUrl;
    }

    public int getProofreadType() {
        return proofreadType;
    }

    public void setProofreadType(int proofreadType) {
        this.proofreadType = proofreadType;
    }
}
