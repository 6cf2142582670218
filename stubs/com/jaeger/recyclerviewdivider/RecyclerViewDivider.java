/*
 * Stand-in for RecyclerViewDivider (com.jaeger.recyclerviewdivider), which no registry serves: a
 * RecyclerView item decoration that draws a line of one colour and size (dp) after the items of a
 * vertical or horizontal list, inset by margins (dp); with Style.BETWEEN only between two items.
 */
package com.jaeger.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds a divider from the Builder's settings, turning dp sizes and margins into pixels with a
 * thickness of at least one pixel. getItemOffsets reserves a strip below each item (vertical) or
 * to its right (horizontal) when hasDivider accepts it. onDraw paints that strip inside the
 * parent's padding and margins and follows each child's translation. Items without an adapter
 * position get no divider, and with Style.BETWEEN neither does the last adapter item.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int style;
    private final Paint paint = new Paint();
    private final int size;
    private final int marginStart;
    private final int marginEnd;

    public static class Style {
        public static final int BETWEEN = 3;
    }

    private RecyclerViewDivider(Builder builder) {
        float density = builder.context.getResources().getDisplayMetrics().density;
        orientation = builder.orientation;
        style = builder.style;
        paint.setColor(builder.color);
        size = Math.max(1, (int) (builder.size * density));
        marginStart = (int) (builder.marginLeft * density);
        marginEnd = (int) (builder.marginRight * density);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return position != RecyclerView.NO_POSITION
                && (style != Style.BETWEEN || (adapter != null && position < adapter.getItemCount() - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty();
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == RecyclerView.VERTICAL) {
                int top = child.getBottom() + Math.round(child.getTranslationY());
                canvas.drawRect(parent.getPaddingLeft() + marginStart, top,
                        parent.getWidth() - parent.getPaddingRight() - marginEnd, top + size, paint);
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                canvas.drawRect(left, parent.getPaddingTop() + marginStart, left + size,
                        parent.getHeight() - parent.getPaddingBottom() - marginEnd, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int orientation = RecyclerView.VERTICAL;
        private int style;
        private int color;
        private float size = 1f;
        private float marginLeft;
        private float marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setColorRes(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setSize(float sizeDp) {
            size = sizeDp;
            return this;
        }

        public Builder setMarginLeft(float marginDp) {
            marginLeft = marginDp;
            return this;
        }

        public Builder setMarginRight(float marginDp) {
            marginRight = marginDp;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
