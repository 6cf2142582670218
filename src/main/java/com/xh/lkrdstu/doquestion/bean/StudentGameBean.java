/*
 * Carries the result of one game exercise, together with its per-question results, shaped for JSON
 * through Gson. Only questionList has an explicit JSON name; the other fields use Gson's mapping
 * of field names.
 */
package com.xh.lkrdstu.doquestion.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentGameBean {
    private String exerciseId;//无误不传
    private int subjectId;//学科id
    private int gameType;//习题类型见GameTypeDict
    private long timeConsuming;//耗时，单位秒，0不传
    private String localId;//游戏试卷本地Id，无误不传

    /**
     * Gson reads and writes this list under the key questionDto, so renaming the Java field does
     * not change the JSON.
     */
    @SerializedName("questionDto")
    private List<StudentQuestionBean> questionList;

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public long getTimeConsuming() {
        return timeConsuming;
    }

    public void setTimeConsuming(long timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    /**
     * Returns the stored list, which is null when the parsed JSON had no questionDto key.
     */
    public List<StudentQuestionBean>getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<StudentQuestionBean> questionList) {
        this.questionList = questionList;
    }

}
