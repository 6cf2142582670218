/*
 * Stand-in for the maker's handwriting SDK (com.zhitongyunle.xh_handwriting), which no registry
 * serves: what a pen stroke draws. The pen types are the five of the pen popup (free curve,
 * straight line, dashed curve, dashed straight line, marker); the others are geometry shapes
 * dragged out from corner to corner.
 */
package com.zhitongyunle.xh_handwriting;

public enum DrawType {
    CURVE, LINE, DASH_CURVE, DASH_LINE, MARKER_CURVE,
    ARROW, RECTANGLE, OVAL, TRIANGLE;

    /** A geometry shape: drawn from its first to its last point, not along the pen's path. */
    public boolean isGeometry() {
        return ordinal() >= ARROW.ordinal();
    }
}
