/*
 * Plain data holder for one student's result on one question: the answer text, a correctness
 * status, an accuracy rate and two type codes. Every field has a get and set pair with no logic or
 * validation, so callers decide every value and its meaning.
 */
package com.xh.lkrdstu.doquestion.bean;

/**
 * 功能: 学生答题情况对象.
 */
public class StudentQuestionBean{

    /**
     * Defaults to false. As a boolean it is read through isPassed rather than a get method, which
     * follows the JavaBeans naming that bean-based mappers expect.
     */
    private boolean passed;
    private String questionId;      //对应试题Id
    private String parentQuestionId; //如果是小题，对应的大题Id
    private String studentAnswer;   //学生答案
    /**
     * Kept as an int rather than a boolean, and setRight accepts any value without a range check.
     */
    private int right;              //对错状态
    private int answerType;         //题型
    private float accuracy;         //正确率
    private int questionUserType;   //题目类型: 用于结果展示
    private int questionSystemType; //题目类型: 用于智能报告
    private String sonQuestionId;   //对应子试题Id
    /**
     * Defaults to 0 and, like every field here, changes only through its setter.
     */
    private int count;

    public String getSonQuestionId() {
        return sonQuestionId;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setSonQuestionId(String sonQuestionId) {
        this.sonQuestionId = sonQuestionId;
    }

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

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getQuestionUserType() {
        return questionUserType;
    }

    public void setQuestionUserType(int questionUserType) {
        this.questionUserType = questionUserType;
    }

    public int getQuestionSystemType() {
        return questionSystemType;
    }

    public void setQuestionSystemType(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
