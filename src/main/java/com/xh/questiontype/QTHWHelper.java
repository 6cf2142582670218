/*
 * Groups the pen settings for the handwriting answer area in HWConfig, a plain mutable holder with
 * getters and setters; the outer class cannot be instantiated.
 */
package com.xh.questiontype;

import com.zhitongyunle.xh_handwriting.DrawType;

/**
 * 题型控件内手写作答区的笔设置
 */
public final class QTHWHelper {

    private QTHWHelper() {
    }

    /**
     * A new HWConfig starts with no draw type, colours of 0, a threshold of 0 and action type 0,
     * which the field comment marks as writing.
     */
    public static class HWConfig {
        private DrawType drawType;
        private int penColor;
        /**
         * Kept apart from penColor, so shapes and free strokes can be given different colours.
         */
        private int geometryPaintColor;
        private float paintSizeThreshold;
        /** 0:书写 1:擦除 */
        private int actionType;

        public DrawType getDrawType() {
            return drawType;
        }

        public void setDrawType(DrawType drawType) {
            this.drawType = drawType;
        }

        public int getPenColor() {
            return penColor;
        }

        public void setPenColor(int penColor) {
            this.penColor = penColor;
        }

        public int getGeometryPaintColor() {
            return geometryPaintColor;
        }

        public void setGeometryPaintColor(int geometryPaintColor) {
            this.geometryPaintColor = geometryPaintColor;
        }

        public float getPaintSizeThreshold() {
            return paintSizeThreshold;
        }

        public void setPaintSizeThreshold(float paintSizeThreshold) {
            this.paintSizeThreshold = paintSizeThreshold;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }
    }
}
