/*
 * A RelativeLayout whose four corners can each be rounded with their own radius. The children are
 * drawn into an offscreen layer, and then each corner is erased outside a quarter circle. The
 * radii that setRadius stores are read during dispatchDraw. Each corner with a radius above zero
 * gets a path covering the corner square minus the arc. That path is filled with a DST_OUT paint,
 * which clears the layer's pixels under it. Restoring the layer composites the result, so the
 * erased corners show whatever lies behind the view.
 */
package com.xh.lkrdstu.btnpop.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.xh.basecommon.view.alpha.AlphaSelfRelativeLayout;

/**
 * 自定义相对布局,圆角
 */
public class RoundAngleRelativeView extends AlphaSelfRelativeLayout {
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    private Paint roundPaint;//画笔
    private Paint imagePaint;//画笔
    public RoundAngleRelativeView(Context context) {
        this(context, null);
    }
    public RoundAngleRelativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RoundAngleRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置画笔颜色为白色
        roundPaint = new Paint();

        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);//设置画笔为抗锯齿
        roundPaint.setStyle(Paint.Style.FILL);//设置画笔为填充样式

        // With DST_OUT the paint's colour never appears: the destination is cleared in proportion
        // to the source alpha, so only the opaque white matters.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        imagePaint = new Paint();
        // A paint with no xfermode makes restore() composite the layer back with normal
        // source-over blending.
        imagePaint.setXfermode(null);
    }

    public void setRadius(int radius) {
        setRadius(radius, radius, radius, radius);
    }

    /**
     * Arguments run clockwise from top-left. The values are only stored, so they take effect at
     * the next dispatchDraw.
     */
    public void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        this.topLeftRadius = topLeft;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;
        this.bottomRightRadius = bottomRight;
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The layer covers the whole canvas so that DST_OUT erases only pixels drawn by this
            // view's children. Without the layer, the erase would also act on what the parent had
            // already drawn.
            canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        } else {
            // 矩阵 + 裁剪保存标志
            canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, 3);
        }

        // Children must be drawn before the corner paths, or DST_OUT would have nothing to clear.
        super.dispatchDraw(canvas);
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        // Pops the layer saved above and composites the children, with their corners erased, onto
        // the parent's canvas.
        canvas.restore();
    }

    /**
     * 绘制左上角
     *
     * @param canvas
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // For radius 20 the path runs (0,20) → (0,0) → (20,0). The oval (0,0,40,40) at -90°
            // starts at its top point (20,0), which is already the current point, and sweeps -90°
            // to the left point (0,20). Closing the path leaves only the region between the corner
            // and the arc.
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 绘制右上角
     *
     * @param canvas
     */
    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // Angle 0 is the oval's right point (width, r). A -90° sweep ends at its top point
            // (width - r, 0), where the path began.
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 绘制左下角
     *
     * @param canvas
     */
    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // Angle 90 is the oval's bottom point (r, height). A +90° sweep ends at its left point
            // (0, height - r).
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 绘制右下角
     *
     * @param canvas
     */
    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // Angle 0 is (width, height - r), the current point. A +90° sweep ends at the bottom
            // point (width - r, height), where the path began.
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

}
