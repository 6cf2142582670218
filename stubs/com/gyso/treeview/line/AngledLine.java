/*
 * Stand-in for GysoTreeView's com.gyso.treeview.line.AngledLine, which no registry serves in the
 * version the code uses: a right-angled line from the middle of the parent's right edge to the
 * middle of the child's left edge, turning halfway between them.
 */
package com.gyso.treeview.line;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.gyso.treeview.adapter.DrawInfo;

public class AngledLine extends BaseLine {
    private final int lineColor;
    private final int lineWidthDp;

    public AngledLine(int lineColor, int lineWidthDp) {
        this.lineColor = lineColor;
        this.lineWidthDp = lineWidthDp;
    }

    @Override
    public void draw(DrawInfo drawInfo) {
        View from = drawInfo.getFromHolder().getView();
        View to = drawInfo.getToHolder().getView();
        float startX = from.getRight();
        float startY = (from.getTop() + from.getBottom()) / 2f;
        float endX = to.getLeft();
        float endY = (to.getTop() + to.getBottom()) / 2f;
        float midX = (startX + endX) / 2f;
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(midX, startY);
        path.lineTo(midX, endY);
        path.lineTo(endX, endY);
        Paint paint = drawInfo.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidthDp * Resources.getSystem().getDisplayMetrics().density);
        drawInfo.getCanvas().drawPath(path, paint);
    }
}
