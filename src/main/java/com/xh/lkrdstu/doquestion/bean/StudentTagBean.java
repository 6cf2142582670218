/*
 * Plain data holder for one tag on a knowledge point: a code, a display name, a main type and a
 * position index, each with an unchecked get and set pair.
 */
package com.xh.lkrdstu.doquestion.bean;

/**
 * 功能: 知识点的标签信息.
 */
public class StudentTagBean {

    private int mainType;          //标签主类型
    private String tagCode;        //标签code
    /**
     * Defaults to 0 when never set, and setTagCodeIndex does no bounds check.
     */
    private int tagCodeIndex;      //标签在当前层中的index
    private String tagName;        //标签名称

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public int getTagCodeIndex() {
        return tagCodeIndex;
    }

    public void setTagCodeIndex(int tagCodeIndex) {
        this.tagCodeIndex = tagCodeIndex;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
