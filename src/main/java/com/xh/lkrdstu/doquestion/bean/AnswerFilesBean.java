/*
 * Describes one answer slot of a question and exposes it through IQuestionAnswer, adding null-safe
 * getters and a check for a differing original id. QuestionContent.getQuestionAnswers builds these
 * from its answer list, filling the content, types, index, keyboard, option count and question id.
 * The score, orgQuestionId, orgIndex and option list keep their defaults unless their setters are
 * called.
 */
package com.xh.lkrdstu.doquestion.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class AnswerFilesBean implements IQuestionAnswer, Serializable {
    /**
     * Changing this value stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = -5879591947174048020L;

    private String answerContent;//答案内容
    private int answerContentType;//答案类型
    private int index;
    private int inputType;//答案输入类型
    /**
     * Boxed, so an unset count stays null; getOptionsNum turns null into 0.
     */
    private Integer optionNum;//选项个数
    private String questionId;

    private Integer mKeyboardType;//键盘类型
    private int score;

    /**
     * Starts at -1 until setOrgIndex is called, unlike index, which starts at 0.
     */
    private int orgIndex = -1;
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }
    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setAnswerContentType(int answerContentType) {
        this.answerContentType = answerContentType;
    }
    public void setOptionNum(Integer optionNum) {
        this.optionNum = optionNum;
    }
    public void setScore(int score) {
        this.score = score;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    public void setKeyboardType(Integer mKeyboardType) {
        this.mKeyboardType = mKeyboardType;
    }

    private List<OptionContentFile> optionContentFileList;

    public List<OptionContentFile> getOptionContentFileList() {
        return optionContentFileList;
    }

    public void setOptionContentFileList(List<OptionContentFile> optionContentFileList) {
        this.optionContentFileList = optionContentFileList;
    }

    private String orgQuestionId;
    public void setOrgQuestionId(String orgQuestionId) {
        this.orgQuestionId = orgQuestionId;
    }

    public int getOrgIndex() {
        return orgIndex;
    }

    public void setOrgIndex(int orgIndex) {
        this.orgIndex = orgIndex;
    }

    @Override
    public int getOptionsNum() {
        return optionNum==null?0:optionNum;
    }

    @Override
    public int getKeyboard() {
        // A null keyboard type is reported as 0.
        return mKeyboardType==null?0:mKeyboardType;
    }
    @Override
    public boolean hasOrgQuestionId() {
        // True only when an original id is present and differs from questionId; for example,
        // orgQuestionId "A" with questionId "B" gives true, while "A" with "A", or a null or empty
        // original, gives false.
        return !TextUtils.isEmpty(orgQuestionId)&&!TextUtils.equals(orgQuestionId,questionId);
    }
    @Override
    public String getOrgQuestionId() {
        return orgQuestionId;
    }
    @Override
    public double getScore() {
        // The int score is widened to double to fit the interface.
        return score;
    }
    @Override
    public int getIndex() {
        return index;
    }
    @Override
    public String getAnswerContent() {
        return answerContent;
    }
    @Override
    public int getAnswerContentType() {
        return answerContentType;
    }
    @Override
    public int getInputType() {
        return inputType;
    }

}
