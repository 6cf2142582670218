/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.adaptation.model;

/** Text metrics for old-version text views: paddings, extra and multiplied line spacing, text size. */
public class TextViewMetricModel {
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;
    private final int lineSpacingExtra;
    private final float lineSpacingMultiplier;
    private final float textSize;

    public TextViewMetricModel(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
                               int lineSpacingExtra, float lineSpacingMultiplier, float textSize) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.lineSpacingExtra = lineSpacingExtra;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.textSize = textSize;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public float getTextSize() {
        return textSize;
    }
}
