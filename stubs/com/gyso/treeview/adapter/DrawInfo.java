/*
 * Stand-in for GysoTreeView's com.gyso.treeview.adapter.DrawInfo, which no registry serves in the
 * version the code uses: what a line needs to join a parent node to one child.
 */
package com.gyso.treeview.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawInfo {
    private final Canvas canvas;
    private final Paint paint;
    private final TreeViewHolder<?> fromHolder;
    private final TreeViewHolder<?> toHolder;

    public DrawInfo(Canvas canvas, Paint paint, TreeViewHolder<?> fromHolder, TreeViewHolder<?> toHolder) {
        this.canvas = canvas;
        this.paint = paint;
        this.fromHolder = fromHolder;
        this.toHolder = toHolder;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Paint getPaint() {
        return paint;
    }

    public TreeViewHolder<?> getFromHolder() {
        return fromHolder;
    }

    public TreeViewHolder<?> getToHolder() {
        return toHolder;
    }
}
