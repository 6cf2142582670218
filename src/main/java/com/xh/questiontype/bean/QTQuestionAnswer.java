/*
 * Data for one answer slot of a question. Its index is the key for the matching result in
 * QTQuestionEntity, and its input type decides in QTQuestionView whether the slot gets a
 * handwriting area (anything other than keyboard) or none. QTDoingFactor reads its content as the
 * expected answer when grading automatically.
 */
package com.xh.questiontype.bean;

import com.google.gson.annotations.SerializedName;
import com.question.format.IQTQuestionAnswer;

/**
 * 题目的一个答案（作答区）
 */
public class QTQuestionAnswer implements IQTQuestionAnswer {
    /** 答案序号 */
    private int index;
    /** 作答方式 1:手写 2:键盘 3:手写识别 */
    private int inputType;
    /**
     * Sentence-break grading reads a digits-only value as an answer position; keyboard grading
     * compares it, with tags removed, to the student's reply.
     */
    private String answerContent;
    /** 答案内容类型 1:图片 2:文字 */
    private int answerContentType;
    /**
     * Plain value here; nothing in these files reads it.
     */
    private int keyboardType;
    /** 选项个数（选择题） */
    @SerializedName("optionNum")
    private int optionsNum;
    /** 分值 */
    private double score;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public int getAnswerContentType() {
        return answerContentType;
    }

    public void setAnswerContentType(int answerContentType) {
        this.answerContentType = answerContentType;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public int getOptionsNum() {
        return optionsNum;
    }

    public void setOptionsNum(int optionsNum) {
        this.optionsNum = optionsNum;
    }

    public double getScore() {
        return score;
    }
}
