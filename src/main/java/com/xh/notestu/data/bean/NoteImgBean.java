/*
 * Mutable holder for one background image on a note page. ParseImgUtil maps imgUrl, transX,
 * transY, width and height to and from the server keys url, transX, transY, width and height.
 * imgPath has no server key.
 */
package com.xh.notestu.data.bean;

/**
 * 笔记页上的一张底图：本地路径、上传后的地址、大小与位置
 */
public class NoteImgBean {
    private String imgPath;
    private String imgUrl;
    /**
     * Whole-number offsets. ParseImgUtil sets a missing transX or transY to 0.
     */
    private int transX;
    private int transY;
    /**
     * Also 0 when missing from the server JSON.
     */
    private int width;
    private int height;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getTransX() {
        return transX;
    }

    public void setTransX(int transX) {
        this.transX = transX;
    }

    public int getTransY() {
        return transY;
    }

    public void setTransY(int transY) {
        this.transY = transY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Lists every field, including the local path.
        return "NoteImgBean{imgPath='" + imgPath + "', imgUrl='" + imgUrl + "', transX=" + transX + ", transY=" + transY
                + ", width=" + width + ", height=" + height + '}';
    }
}
