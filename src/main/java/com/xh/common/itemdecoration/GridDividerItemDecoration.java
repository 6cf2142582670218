/*
 * Works out from an item's adapter position whether it is in the last column or the last row of a
 * grid. getItemOffsets uses this to reserve the gaps and onDraw uses it to paint them, so both
 * must keep the same rules. Positions are counted as if every item takes one cell. Any other
 * layout manager is treated as one column.
 */
package com.xh.common.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格分割线：单元格之间留 dividerWidth 像素并以 color 填充（最后一列右侧、最后一行下方不留）
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerWidth;
    private final Paint mPaint = new Paint();

    public GridDividerItemDecoration(int dividerWidth, int color) {
        mDividerWidth = dividerWidth;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int count = state.getItemCount();
        boolean lastColumn = isLastColumn(position, spanCount);
        boolean lastRow = isLastRow(position, spanCount, count);
        // Gaps go only on the right and bottom, so the grid's outer edges get none.
        outRect.set(0, 0, lastColumn ? 0 : mDividerWidth, lastRow ? 0 : mDividerWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            boolean lastColumn = isLastColumn(position, spanCount);
            boolean lastRow = isLastRow(position, spanCount, count);
            // right and bottom strips of each cell
            if (!lastColumn) {
                // Outside the last row, the right strip runs one divider width past the cell's
                // bottom. This fills the corner where it meets the bottom strip of the cell to its
                // right.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerWidth,
                        child.getBottom() + (lastRow ? 0 : mDividerWidth), mPaint);
            }
            if (!lastRow) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerWidth, mPaint);
            }
        }
    }

    private static boolean isLastColumn(int position, int spanCount) {
        // Example: with spanCount 3, positions 2, 5 and 8 are last column. With one column every
        // item is last column, so no right gaps are made.
        return (position + 1) % spanCount == 0;
    }

    private static boolean isLastRow(int position, int spanCount, int count) {
        // The last row holds count % spanCount items, or a full row when that is 0. Example: 3
        // columns and 7 items give 7 % 3 = 1, so only position 6 is in the last row. With 6 items
        // it is positions 3 to 5.
        return position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        // A non-grid layout manager, or none at all, counts as one column.
        return 1;
    }
}
