/*
 * Mutable holder for the toolbar's pen settings. The boxed fields start null, meaning unset, and
 * HandWritingToolView skips a null colour or size when applying them.
 */
package com.xh.handwritingtool.bean;

import com.zhitongyunle.xh_handwriting.DrawType;

/**
 * 工具栏当前的笔配置：笔线型、图形、颜色、粗细与选中的工具
 */
public class HandWritingToolMoreConfig {
    private DrawType drawLineType;
    /**
     * When non-null, this shape type is applied in place of drawLineType. HandWritingToolView sets
     * it to null when the pen tool is clicked.
     */
    private DrawType drawGraphicsType;
    private Integer penColorRes;
    /**
     * The size is in dp, and HandWritingToolView multiplies it by display density when applying
     * it.
     */
    private Float penSize;
    private int selectToolIndex;

    public DrawType getDrawLineType() {
        return drawLineType;
    }

    public void setDrawLineType(DrawType drawLineType) {
        this.drawLineType = drawLineType;
    }

    public DrawType getDrawGraphicsType() {
        return drawGraphicsType;
    }

    public void setDrawGraphicsType(DrawType drawGraphicsType) {
        this.drawGraphicsType = drawGraphicsType;
    }

    /** The pen colour as an ARGB value. */
    public Integer getPenColorRes() {
        return penColorRes;
    }

    public void setPenColorRes(Integer penColorRes) {
        this.penColorRes = penColorRes;
    }

    public Float getPenSize() {
        return penSize;
    }

    public void setPenSize(Float penSize) {
        this.penSize = penSize;
    }

    public int getSelectToolIndex() {
        return selectToolIndex;
    }

    public void setSelectToolIndex(int selectToolIndex) {
        this.selectToolIndex = selectToolIndex;
    }
}
