/*
 * Holds the data for one submitted homework answer and turns its stored fields into readable
 * content on demand. proofsUrl and correctedUrl may each hold a local file path, text that
 * CompressUtil.isBase64 accepts, or plain content, and the two content getters try them in that
 * order on every call. getAnnotationContent maps a url in annotationUrl through FileUtils instead.
 * Nothing is cached, so each call repeats the file checks and reads. Question ids are kept twice:
 * questionId for the current item and questionIdsString for the whole set, which getQuestionIds
 * parses.
 */
package com.xh.lkrdstu.doquestion.bean;

import com.xh.lkrdstu.doquestion.utils.CompressUtil;
import com.xh.lkrdstu.doquestion.utils.FileUtils;
import com.xh.lkrdstu.doquestion.utils.QuestionUtils;

import java.util.List;

public class AnswerDtoBean {
    /**
     * 题目答案类型0文字1语音2图片
     */
    private int answerType = 0;
    /**
     * Either a url or inline content; getAnnotationContent decides which on each call.
     */
    private String annotationUrl;

    /**
     * Read through getCorrectContent, which treats it as an existing file, compressed text or raw
     * content.
     */
    private String correctedUrl;
    private String homeWorkId;
    private String homeWorkName;
    /**
     * 题目id，如果为多题时，多个用逗号（,）隔开
     */
    private String questionId;
    /**
     * 全路径
     */
    private String proofsUrl;

    /**
     * 所有题目的ID串
     */
    private String questionIdsString;

    private String topicTraceUrl;
    private int teacherId;
    private String studentWorkId;
    private String studentAnswer;

    private String childrenUrl;

    /**
     * Boxed, so null means unset, unlike the int fields, which default to 0.
     */
    private Integer scene;
    
    private String wrongQuestionId;//错题Id

    private List<String> categoryIdList;//有门类的题目

    //0普通题目；1错题；
    private int scanOfflineType=0;

    public String getAnnotationUrl() {

        return annotationUrl;
    }

    /**
     * 获取有效的评讲内容
     * @return  如果是文件url则返回本地存储的对应评讲内容
     */
    public String getAnnotationContent(){
        // A value checkIsUrl accepts is replaced by whatever FileUtils.getAnswerFileSavePath
        // derives from it; any value it rejects is returned unchanged.
        if(FileUtils.checkIsUrl(annotationUrl)){
            return FileUtils.getAnswerFileSavePath(annotationUrl);
        }else {
            return annotationUrl;
        }
    }

    public void setAnnotationUrl(String annotationUrl) {
        this.annotationUrl = annotationUrl;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public String getChildrenUrl() {
        return childrenUrl;
    }

    public void setChildrenUrl(String childrenUrl) {
        this.childrenUrl = childrenUrl;
    }

    public String getCorrectedUrl() {
        return correctedUrl;
    }

    public void setCorrectedUrl(String correctedUrl) {
        this.correctedUrl = correctedUrl;
    }

    public String getHomeWorkId() {
        return homeWorkId;
    }

    public void setHomeWorkId(String homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public String getHomeWorkName() {
        return homeWorkName;
    }

    public void setHomeWorkName(String homeWorkName) {
        this.homeWorkName = homeWorkName;
    }

    public String getProofsUrl() {
        return proofsUrl;
    }

    public void setProofsUrl(String proofsUrl) {
        this.proofsUrl = proofsUrl;
    }

    public String getQuestionIdsString() {
        return questionIdsString;
    }

    public void setQuestionIdsString(String questionIdsString) {
        this.questionIdsString = questionIdsString;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public String getStudentWorkId() {
        return studentWorkId;
    }

    public void setStudentWorkId(String studentWorkId) {
        this.studentWorkId = studentWorkId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getWrongQuestionId() {
        return wrongQuestionId;
    }

    public void setWrongQuestionId(String wrongQuestionId) {
        this.wrongQuestionId = wrongQuestionId;
    }

    public List<String> getCategoryIdList() {
        return categoryIdList;
    }

    public void setCategoryIdList(List<String> categoryIdList) {
        this.categoryIdList = categoryIdList;
    }

    public String getQuestionId() {
        // Null is returned as an empty string, so callers can compare or split the result without
        // a null check.
        return questionId==null?"":questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<String> getQuestionIds() {
       // Parses questionIdsString, the full id string, not questionId; how the string is split is
       // decided in QuestionUtils.
       return QuestionUtils.INSTANCE.string2List(questionIdsString);
    }

    public String getQuestionJsonContent(){
        // The existence check runs first, so a local path is read from disk rather than tested as
        // compressed text; the file's own content is unzipped only if CompressUtil.isBase64
        // accepts it.
        if(FileUtils.isFileExist(proofsUrl)){
            //如果本地有文件，则直接走本地
            String questionContent = FileUtils.readString(proofsUrl);
            //本地文件存的也可能直接就是base64的字符串
            if(CompressUtil.isBase64(questionContent)){
                questionContent =  CompressUtil.unGzip(questionContent);
            }
            return questionContent;
        }else if(CompressUtil.isBase64(proofsUrl)){
            //兼容当proofsUrl实际上存的是题目源内容
            return CompressUtil.unGzip(proofsUrl);
        }else {
            //兼容字段为url，但是内容直接为普通内容
            return proofsUrl;
        }
    }

    public String getCorrectContent(){
        // Same order as getQuestionJsonContent, applied to correctedUrl: an existing file, then a
        // compressed string, then the raw field.
        if(FileUtils.isFileExist(correctedUrl)){
            String correctContent = FileUtils.readString(correctedUrl);
            //本地文件存的也可能直接就是base64的字符串
            if(CompressUtil.isBase64(correctContent)){
                correctContent =  CompressUtil.unGzip(correctContent);
            }
            return correctContent;
        }else if(CompressUtil.isBase64(correctedUrl)){
            // 兼容correctedUrl直接存的是压缩内容
            return CompressUtil.unGzip(correctedUrl);
        }else {
            // 上面路径都不存在，说明字段为url，但是数据是直接存的普通内容
            return correctedUrl;
        }
    }

    public Integer getScene() {
        return scene;
    }

    public void setScene(Integer scene) {
        this.scene = scene;
    }

    public int getScanOfflineType() {
        return scanOfflineType;
    }

    public void setScanOfflineType(int scanOfflineType) {
        this.scanOfflineType = scanOfflineType;
    }
}
