/*
 * Circular progress view that draws a full gray ring and, over it, a blue arc from 12 o'clock
 * covering progress/max, clamped to one full turn. Text from a replaceable formatter can be drawn
 * in the center. Every setter invalidates, so the next onDraw applies the change; the ring size,
 * stroke and text size all follow the view's smaller side.
 */
package com.xh.common.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出 progress/max 的弧，可在中心显示进度文字
 */
public class CircleProgressBar extends View {

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;
    private boolean mShowCenterText = true;
    /**
     * The default text is the integer percentage, and a max of 0 gives "0%". Example: 37 of 200
     * gives 3700 / 200 = 18, shown as "18%", since integer division drops the remainder.
     */
    private ProgressFormatter mProgressFormatter = new ProgressFormatter() {
        @Override
        public CharSequence format(int progress, int max) {
            return (max == 0 ? 0 : progress * 100 / max) + "%";
        }
    };

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#333333"));
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * 是否在中心显示进度文字
     */
    public void setSetCenterProText(boolean show) {
        // Turns the center text on or off; onDraw still needs a non-null formatter to draw it.
        mShowCenterText = show;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        // A null formatter, or one returning empty text, leaves the center blank.
        mProgressFormatter = formatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits in a centered square on the smaller side, with a stroke one tenth of that
        // side. The rectangle is inset by half the stroke so the stroke's outer edge touches the
        // square. Example: 200x300 gives size 200 and stroke 20, so the rectangle is (10, 60, 190,
        // 240).
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        mRingPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        mRingPaint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.parseColor("#1485EE"));
        // Progress is clamped to max, so the sweep never passes 360 degrees; a max of 0 or less
        // draws no arc. Example: 50 of 200 sweeps 90 degrees clockwise from the top.
        float sweep = mMax <= 0 ? 0 : 360f * Math.min(mProgress, mMax) / mMax;
        canvas.drawArc(mRect, -90, sweep, false, mRingPaint);
        if (mShowCenterText && mProgressFormatter != null) {
            CharSequence text = mProgressFormatter.format(mProgress, mMax);
            if (text != null && text.length() > 0) {
                // Text size is a fifth of the ring size, for example 40px for a 200px ring.
                mTextPaint.setTextSize(size / 5f);
                // Shifting by half of descent plus ascent centers the glyphs vertically on the
                // view's middle, rather than placing the baseline there.
                float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
                canvas.drawText(text.toString(), getWidth() / 2f, y, mTextPaint);
            }
        }
    }
}
