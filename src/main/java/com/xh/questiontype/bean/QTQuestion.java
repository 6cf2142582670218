/*
 * Plain data holder read by QTQuestionView: the parent entity, the sub-entities shown under it,
 * and display settings. sonQuestion copies scene, client type, show-answer flag, text size and
 * image scale from it into each sub-question wrapper.
 */
package com.xh.questiontype.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 题型控件的数据：当前题（组题时为大题题干）、组题的子题，以及显示场景
 */
public class QTQuestion {
    private QTQuestionEntity qtQuestionEntity;
    /**
     * Starts as an empty list; the setter can replace it with null, which setQuestion checks for
     * before looping.
     */
    private List<QTQuestionEntity> qtQuestionEntityList = new ArrayList<>();
    /** 场景 0:浏览 1:做题 2:批阅 5:完成 6:题库 */
    private int sceneType;
    private int clientType;
    private boolean showAnswer;
    private boolean singleCorrectStrokes;
    /** 题干字号，单位 sp */
    private int textSize = 22;
    /**
     * Copied unchanged into every sub-question wrapper, like the text size.
     */
    private float imgScale = 1f;
    /**
     * Volatile, so a value written on one thread is visible to reads on another without locking.
     */
    private volatile boolean stemLoadFinished;

    public QTQuestionEntity getQTQuestionEntity() {
        return qtQuestionEntity;
    }

    public void setQTQuestionEntity(QTQuestionEntity qtQuestionEntity) {
        this.qtQuestionEntity = qtQuestionEntity;
    }

    public List<QTQuestionEntity> getQtQuestionEntityList() {
        return qtQuestionEntityList;
    }

    public void setQtQuestionEntityList(List<QTQuestionEntity> qtQuestionEntityList) {
        this.qtQuestionEntityList = qtQuestionEntityList;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public boolean isSingleCorrectStrokes() {
        return singleCorrectStrokes;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getImgScale() {
        return imgScale;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }

    public boolean isStemLoadFinished() {
        return stemLoadFinished;
    }

    public void setStemLoadFinished(boolean stemLoadFinished) {
        this.stemLoadFinished = stemLoadFinished;
    }
}
