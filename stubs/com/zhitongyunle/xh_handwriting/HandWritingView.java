/*
 * Stand-in for the maker's handwriting SDK (com.zhitongyunle.xh_handwriting), which no registry
 * serves: a layout that records pen strokes from touch while it may draw, draws them over its
 * children in the pen type, colour and size set, undoes and clears them, gives them as a stroke
 * string (see HWInfo) and restores them. A geometry shape, once dragged out, is reported to the
 * geometry listener as saved, or as cancelled when it has no size. In area mode a drag marks a
 * rectangle: clear removes the strokes inside it; move and copy move them, or a copy of them, by
 * the next drag. Undo takes back a stroke or an area operation.
 */
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class HandWritingView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private HWInfo info = new HWInfo();
    private HWInfo.Stroke currentStroke;
    private boolean canDraw = true;
    private DrawType drawType = DrawType.CURVE;
    private int penColor = Color.BLACK;
    private float penSize;
    private IGeometryViewListener geometryViewListener;
    /** The strokes before each stroke or area operation, the last first. */
    private final ArrayDeque<List<HWInfo.Stroke>> undoSteps = new ArrayDeque<>();
    private int areaOperation;
    private RectF area;
    private boolean areaMarked;
    private float downX, downY;

    public interface IGeometryViewListener {
        void onCancelGeometry(HandWritingView handWritingView);

        void onSaveGeometry(HandWritingView handWritingView);
    }

    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        penSize = 2 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public boolean getCanDraw() {
        return canDraw;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    /** Stops taking strokes from touch, as setCanDraw(false). */
    public void closeHandWrite() {
        setCanDraw(false);
    }

    /** null: the free pen. */
    public void setDrawType(DrawType drawType) {
        this.drawType = drawType == null ? DrawType.CURVE : drawType;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    /** The pen width in pixels. */
    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    public void setGeometryViewListener(IGeometryViewListener listener) {
        geometryViewListener = listener;
    }

    /** The area tool: 4 move, 3 copy, 2 clear; 0 leaves area mode. */
    public void setAreaOperation(int areaOperation) {
        this.areaOperation = areaOperation;
        area = null;
        areaMarked = false;
        invalidate();
    }

    public void clear() {
        info.strokes.clear();
        undoSteps.clear();
        currentStroke = null;
        invalidate();
    }

    /** Takes back the last stroke or area operation; a restored stroke when none is left. */
    public void undo() {
        if (!undoSteps.isEmpty()) {
            info.strokes.clear();
            info.strokes.addAll(undoSteps.pop());
        } else if (!info.strokes.isEmpty()) {
            info.strokes.remove(info.strokes.size() - 1);
        }
        invalidate();
    }

    /** Shows the strokes of hwInfo in place of the ones drawn. */
    public void restoreToImage(HWInfo hwInfo) {
        info = hwInfo;
        currentStroke = null;
        undoSteps.clear();
        invalidate();
    }

    /** The strokes drawn, as a stroke string with the size of this view. */
    public String getStrokes() {
        info.width = getWidth();
        info.height = getHeight();
        return info.toJson();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            return super.onTouchEvent(event);
        }
        if (areaOperation != 0) {
            onAreaTouch(event);
            invalidate();
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                undoSteps.push(new ArrayList<>(info.strokes));
                currentStroke = new HWInfo.Stroke(drawType, penColor, penSize);
                currentStroke.points.add(event.getX());
                currentStroke.points.add(event.getY());
                info.strokes.add(currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                addPoint(event);
                finishStroke();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void onAreaTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        }
        if (!areaMarked) {
            area = new RectF(downX, downY, x, y);
            area.sort();
        }
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return;
        }
        if (areaOperation != 2 && !areaMarked) {
            areaMarked = true;
            return;
        }
        List<HWInfo.Stroke> before = new ArrayList<>(info.strokes);
        for (HWInfo.Stroke stroke : before) {
            if (!inArea(stroke)) {
                continue;
            }
            if (areaOperation != 3) {
                info.strokes.remove(stroke);
            }
            if (areaOperation != 2) {
                HWInfo.Stroke moved = new HWInfo.Stroke(stroke.type, stroke.color, stroke.size);
                for (int i = 0; i < stroke.points.size(); i++) {
                    moved.points.add(stroke.points.get(i) + (i % 2 == 0 ? x - downX : y - downY));
                }
                info.strokes.add(moved);
            }
        }
        if (!info.strokes.equals(before)) {
            undoSteps.push(before);
        }
        area = null;
        areaMarked = false;
    }

    private boolean inArea(HWInfo.Stroke stroke) {
        for (int i = 0; i + 1 < stroke.points.size(); i += 2) {
            if (!area.contains(stroke.points.get(i), stroke.points.get(i + 1))) {
                return false;
            }
        }
        return true;
    }

    private void addPoint(MotionEvent event) {
        if (currentStroke == null) {
            return;
        }
        List<Float> points = currentStroke.points;
        if (isStraight(currentStroke.type) && points.size() > 2) {
            points.subList(2, points.size()).clear();
        }
        points.add(event.getX());
        points.add(event.getY());
    }

    private void finishStroke() {
        HWInfo.Stroke stroke = currentStroke;
        currentStroke = null;
        if (stroke == null || !stroke.type.isGeometry()) {
            return;
        }
        List<Float> p = stroke.points;
        boolean hasSize = Math.hypot(p.get(p.size() - 2) - p.get(0), p.get(p.size() - 1) - p.get(1)) > touchSlop;
        if (!hasSize) {
            undo();
        }
        if (geometryViewListener != null) {
            if (hasSize) {
                geometryViewListener.onSaveGeometry(this);
            } else {
                geometryViewListener.onCancelGeometry(this);
            }
        }
    }

    private static boolean isStraight(DrawType type) {
        return type == DrawType.LINE || type == DrawType.DASH_LINE || type.isGeometry();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (HWInfo.Stroke stroke : info.strokes) {
            drawStroke(canvas, stroke);
        }
        if (area != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(1);
            paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
            canvas.drawRect(area, paint);
        }
    }

    private void drawStroke(Canvas canvas, HWInfo.Stroke stroke) {
        List<Float> p = stroke.points;
        if (p.size() < 2) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(stroke.color);
        paint.setStrokeWidth(stroke.size);
        paint.setPathEffect(stroke.type == DrawType.DASH_CURVE || stroke.type == DrawType.DASH_LINE
                ? new DashPathEffect(new float[]{stroke.size * 3, stroke.size * 2}, 0) : null);
        if (stroke.type == DrawType.MARKER_CURVE) {
            paint.setAlpha(Color.alpha(stroke.color) / 2);
            paint.setStrokeWidth(stroke.size * 3);
        }
        float x0 = p.get(0), y0 = p.get(1), x1 = p.get(p.size() - 2), y1 = p.get(p.size() - 1);
        Path path = new Path();
        switch (stroke.type) {
            case RECTANGLE:
                path.addRect(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), Path.Direction.CW);
                break;
            case OVAL:
                path.addOval(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), Path.Direction.CW);
                break;
            case TRIANGLE:
                path.moveTo((x0 + x1) / 2, y0);
                path.lineTo(x1, y1);
                path.lineTo(x0, y1);
                path.close();
                break;
            case ARROW:
                double angle = Math.atan2(y1 - y0, x1 - x0);
                float head = stroke.size * 5;
                path.moveTo(x0, y0);
                path.lineTo(x1, y1);
                path.lineTo((float) (x1 - head * Math.cos(angle - Math.PI / 6)), (float) (y1 - head * Math.sin(angle - Math.PI / 6)));
                path.moveTo(x1, y1);
                path.lineTo((float) (x1 - head * Math.cos(angle + Math.PI / 6)), (float) (y1 - head * Math.sin(angle + Math.PI / 6)));
                break;
            case LINE:
            case DASH_LINE:
                path.moveTo(x0, y0);
                path.lineTo(x1, y1);
                break;
            default:
                path.moveTo(x0, y0);
                for (int i = 2; i + 1 < p.size(); i += 2) {
                    path.lineTo(p.get(i), p.get(i + 1));
                }
                if (p.size() == 2) {
                    path.lineTo(x0 + 0.1f, y0);
                }
                break;
        }
        canvas.drawPath(path, paint);
    }
}
