package com.xh.questiontype.holder;

/**
 * 断句题一个可断位置的点击状态
 */
public class SectionClickHolder {
    /** -1:不可断 0:未断 1:已断 */
    public int sectionStatus = 0;
    /** 断句位置（文字序号） */
    public int sectionIndex;
    /** 断句标记的颜色 */
    public int color;
}
