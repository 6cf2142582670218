/*
 * Mutable result for one answer slot. QTQuestionView and QTDoingFactor read and fill the student's
 * reply and stroke data, grading codes and flags, the sentence-break position, and the placement
 * of the drawing image.
 */
package com.xh.questiontype.bean;

/**
 * 一个作答区的作答结果
 */
public class QTResultEntity {
    /** 答案序号 */
    private int index;
    /** 学生作答：文字答案或笔迹数据 */
    private String stuReply = "";
    /** 学生订正笔迹 */
    private String stuReviseData;
    /** 老师批改笔迹 */
    private String tchCorrect;
    /** 老师批改订正笔迹 */
    private String tchCorrectReviseData;
    /** 批改结果 1:对 2:错 3:半对 */
    private byte proofreadResult;
    /** 作答方式 */
    private int inputType;
    /** 是否显示批改红笔 */
    private boolean showProofreadRed;
    /** 是否需要再次订正 */
    private boolean repeatRevise;
    /** 老师是否要求再次订正 */
    private boolean tchRepeatRevise;
    /** 是否显示答案图片 */
    private boolean showAnswerImg;
    /** 是否求助 */
    private boolean seekHelp;
    /** 断句位置，-1 为未断句 */
    private int sectionIndex = -1;
    /** 断句批改结果 */
    private byte sectionProofreadResult;
    /** 作答笔迹缓存图片路径 */
    private String stuReplyCachedBitmapPath;
    /** 答案图片缩放 */
    private float answerImgScale = 1f;
    /** 答案图片左边距 */
    private int answerImgLeftMargin;
    /** 答案图片上边距 */
    private int answerImgTopMargin;

    public int getIndex() {
        return index;
    }

    /**
     * QTQuestionView keeps this equal to the map key under which it stores the result.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Defaults to an empty string rather than null; QTQuestionView writes an empty string when an
     * area has no strokes and restores strokes only from a non-empty value.
     */
    public String getStuReply() {
        return stuReply;
    }

    public void setStuReply(String stuReply) {
        this.stuReply = stuReply;
    }

    public String getStuReviseData() {
        return stuReviseData;
    }

    public void setStuReviseData(String stuReviseData) {
        this.stuReviseData = stuReviseData;
    }

    public String getTchCorrect() {
        return tchCorrect;
    }

    public void setTchCorrect(String tchCorrect) {
        this.tchCorrect = tchCorrect;
    }

    public String getTchCorrectReviseData() {
        return tchCorrectReviseData;
    }

    public void setTchCorrectReviseData(String tchCorrectReviseData) {
        this.tchCorrectReviseData = tchCorrectReviseData;
    }

    /**
     * Compared with QTDoingFactor's codes 1, 2 and 3; the default 0 matches none of them, so no
     * grading icon is shown.
     */
    public byte getProofreadResult() {
        return proofreadResult;
    }

    public void setProofreadResult(byte proofreadResult) {
        this.proofreadResult = proofreadResult;
    }

    /**
     * getQuestion copies the answer's input type here whenever it saves strokes.
     */
    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public boolean isShowProofreadRed() {
        return showProofreadRed;
    }

    public void setShowProofreadRed(boolean showProofreadRed) {
        this.showProofreadRed = showProofreadRed;
    }

    public boolean isRepeatRevise() {
        return repeatRevise;
    }

    public void setRepeatRevise(boolean repeatRevise) {
        this.repeatRevise = repeatRevise;
    }

    public boolean isTchRepeatRevise() {
        return tchRepeatRevise;
    }

    public void setTchRepeatRevise(boolean tchRepeatRevise) {
        this.tchRepeatRevise = tchRepeatRevise;
    }

    public boolean isShowAnswerImg() {
        return showAnswerImg;
    }

    public void setShowAnswerImg(boolean showAnswerImg) {
        this.showAnswerImg = showAnswerImg;
    }

    public boolean isSeekHelp() {
        return seekHelp;
    }

    public void setSeekHelp(boolean seekHelp) {
        this.seekHelp = seekHelp;
    }

    /**
     * Sentence-break grading skips -1 and collects every other value found across the map as a
     * selected position.
     */
    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public byte getSectionProofreadResult() {
        return sectionProofreadResult;
    }

    public void setSectionProofreadResult(byte sectionProofreadResult) {
        this.sectionProofreadResult = sectionProofreadResult;
    }

    public String getStuReplyCachedBitmapPath() {
        return stuReplyCachedBitmapPath;
    }

    public void setStuReplyCachedBitmapPath(String stuReplyCachedBitmapPath) {
        this.stuReplyCachedBitmapPath = stuReplyCachedBitmapPath;
    }

    /**
     * initAnswerImgParams multiplies the image's source width and height by this value, rounding;
     * for example, a 200 by 100 source at 1.5 becomes 300 by 150.
     */
    public float getAnswerImgScale() {
        return answerImgScale;
    }

    public void setAnswerImgScale(float answerImgScale) {
        this.answerImgScale = answerImgScale;
    }

    /**
     * Stored without density; initAnswerImgParams multiplies it by a density, rounds, and clamps
     * negatives to 0, so 10 at density 2 becomes 20 px, and -5 becomes 0.
     */
    public int getAnswerImgLeftMargin() {
        return answerImgLeftMargin;
    }

    public void setAnswerImgLeftMargin(int answerImgLeftMargin) {
        this.answerImgLeftMargin = answerImgLeftMargin;
    }

    /**
     * Converted the same way as the left margin: scaled by density, rounded, and never below 0.
     */
    public int getAnswerImgTopMargin() {
        return answerImgTopMargin;
    }

    public void setAnswerImgTopMargin(int answerImgTopMargin) {
        this.answerImgTopMargin = answerImgTopMargin;
    }
}
