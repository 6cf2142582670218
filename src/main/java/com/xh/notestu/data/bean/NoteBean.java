/*
 * Mutable, Gson-mapped holder for one note page. HandleWriteAssist builds a NoteHandWritingView
 * from it, and ParseImgUtil converts imgList to and from the server's image JSON. It does not
 * override equals or hashCode, so the contains check in NotePopupLayout.saveCurrentPage matches
 * only the very same instance.
 */
package com.xh.notestu.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页笔记：涂鸦、底图与缩略图(本地文件与上传后的地址)，同步用的服务端 id 与时间；
 * 服务端的页(历史版本)以同步时的 noteSort、point 读入 index、paintUrl，底图的文本在 imgJson
 */
public class NoteBean {
    private long userId;
    private String classroomId;
    private String noteNetId;
    private String uniqueTag;
    /**
     * Gson writes this under "index" and reads either "index" or "noteSort", so local and server
     * pages fill the same field.
     */
    @SerializedName(value = "index", alternate = "noteSort")
    private int index;
    /**
     * NotePopupLayout sets this to the current time on every page of a restored version.
     */
    private long updateTime;
    private String paintPath;
    /**
     * Written as "paintUrl"; read from "paintUrl" or "point".
     */
    @SerializedName(value = "paintUrl", alternate = "point")
    private String paintUrl;
    private String thumbPath;
    private String thumbUrl;
    /**
     * Starts empty. ParseImgUtil still checks it for null, because setImgList can replace it.
     */
    private List<NoteImgBean> imgList = new ArrayList<>();
    /**
     * Has no setter, so in this code it is filled only when the bean is read from JSON.
     * ParseImgUtil.jsonArrayToNoteImg turns it into NoteImgBean objects.
     */
    private String imgJson;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getNoteNetId() {
        return noteNetId;
    }

    public void setNoteNetId(String noteNetId) {
        this.noteNetId = noteNetId;
    }

    public String getUniqueTag() {
        return uniqueTag;
    }

    public void setUniqueTag(String uniqueTag) {
        this.uniqueTag = uniqueTag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPaintPath() {
        return paintPath;
    }

    public void setPaintPath(String paintPath) {
        this.paintPath = paintPath;
    }

    public String getPaintUrl() {
        return paintUrl;
    }

    public void setPaintUrl(String paintUrl) {
        this.paintUrl = paintUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public List<NoteImgBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<NoteImgBean> imgList) {
        this.imgList = imgList;
    }

    public String getImgJson() {
        return imgJson;
    }

    /**
     * Leaves out userId, classroomId, updateTime, paintUrl, thumbUrl and imgJson.
     */
    @Override
    public String toString() {
        return "NoteBean{noteNetId='" + noteNetId + "', uniqueTag='" + uniqueTag + "', index=" + index
                + ", paintPath='" + paintPath + "', thumbPath='" + thumbPath + "', imgList=" + imgList + '}';
    }
}
