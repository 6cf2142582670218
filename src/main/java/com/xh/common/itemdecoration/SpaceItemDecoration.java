/*
 * Adds dp spacing after each list item, and with includeEdge before the first item too. Without
 * includeEdge the last item gets no spacing. The dp values are turned into pixels on each call.
 */
package com.xh.common.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距（dp）：horizontalSpace 在项的右侧，verticalSpace 在项的下方；includeEdge 时首项的左侧、上方也留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHorizontalSpace;
    private final int mVerticalSpace;
    private final boolean mIncludeEdge;

    public SpaceItemDecoration(int horizontalSpaceDp, int verticalSpaceDp, boolean includeEdge) {
        mHorizontalSpace = horizontalSpaceDp;
        mVerticalSpace = verticalSpaceDp;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75 + 0.5, cast to 14.
        int h = (int) (mHorizontalSpace * density + 0.5f);
        int v = (int) (mVerticalSpace * density + 0.5f);
        boolean first = parent.getChildAdapterPosition(view) == 0;
        boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        // Example with 3 items and includeEdge false: item 0 gets (0, 0, h, v) and item 2 gets (0,
        // 0, 0, 0). With includeEdge true, item 2 keeps (0, 0, h, v).
        outRect.set(mIncludeEdge && first ? h : 0, mIncludeEdge && first ? v : 0,
                last && !mIncludeEdge ? 0 : h, last && !mIncludeEdge ? 0 : v);
    }
}
