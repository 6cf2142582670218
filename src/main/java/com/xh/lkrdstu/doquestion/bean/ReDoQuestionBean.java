/*
 * Describes a question to redo as a tree: a group parent lists its children in sonQuestionData,
 * and a child can name its parent through parentQuestionId. The child list is a field, so it is
 * serialized along with the parent, and its runtime list type must also be serializable. The
 * fields are package-private, so code in the same package can bypass the setters.
 */
package com.xh.lkrdstu.doquestion.bean;

import java.io.Serializable;
import java.util.List;

public class ReDoQuestionBean implements Serializable {
    /**
     * Changing this value stops earlier serialized copies from deserializing.
     */
    private static final long serialVersionUID = -5804583117679889786L;
    /**
     * 本次重做的场景
     */
    int scene;

    /**
     * 题目ID
     */
    String questionId;

    /**
     * 仅组题子题有，父题目id
     */
    String parentQuestionId;

    /**
     * 题目索引
     */
    int questionIndex;

    /**
     *有子题的组题父题
     */
    List<ReDoQuestionBean> sonQuestionData;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public List<ReDoQuestionBean> getSonQuestionData() {
        return sonQuestionData;
    }

    public void setSonQuestionData(List<ReDoQuestionBean> sonQuestionData) {
        this.sonQuestionData = sonQuestionData;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }
}
