/*
 * Fills the whole view with a rounded rectangle in the paint's colour; setColor changes that
 * colour and redraws.
 */
package com.xh.lkrdstu.btnpop.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The menu's background: a rounded rectangle whose ends are half circles, in the colour set.
 */
public class RadiusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadiusView(Context context) {
        this(context, null);
    }

    public RadiusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side makes the short ends full half circles: 200×60 gives radius 30, a
        // pill, and a square becomes a circle.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
    }
}
