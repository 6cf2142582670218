/*
 * Stand-in for GysoTreeView's com.gyso.treeview.layout.BoxRightTreeLayoutManager, which no registry
 * serves: the root at the left, each level in a column to the right of the widest node of the level
 * before it, children stacked top to bottom and each parent centred on its children. Spaces are in dp.
 */
package com.gyso.treeview.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.gyso.treeview.line.BaseLine;
import com.gyso.treeview.model.NodeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays a tree out in three passes. measureColumns takes the widest view at each depth.
 * subtreeHeight records each node's band, which is its own height or its children's bands plus
 * gaps, whichever is larger. place centres each view and its block of children inside that band.
 * The returned Rect spans every column and the root's band.
 */
public class BoxRightTreeLayoutManager extends TreeLayoutManager {
    private final int spaceParentToChild;
    private final int spacePeerToPeer;

    public BoxRightTreeLayoutManager(Context context, int spaceParentToChildDp, int spacePeerToPeerDp, BaseLine baseline) {
        super(baseline);
        float density = context.getResources().getDisplayMetrics().density;
        spaceParentToChild = (int) (spaceParentToChildDp * density);
        spacePeerToPeer = (int) (spacePeerToPeerDp * density);
    }

    @Override
    public Rect performLayout(NodeModel<?> root, Map<NodeModel<?>, View> views) {
        List<Integer> columnWidths = new ArrayList<>();
        measureColumns(root, 0, views, columnWidths);
        List<Integer> columnLefts = new ArrayList<>();
        int left = 0;
        for (int width : columnWidths) {
            columnLefts.add(left);
            left += width + spaceParentToChild;
        }
        Map<NodeModel<?>, Integer> heights = new HashMap<>();
        int height = subtreeHeight(root, views, heights);
        place(root, 0, 0, views, heights, columnLefts);
        return new Rect(0, 0, left - spaceParentToChild, height);
    }

    private void measureColumns(NodeModel<?> node, int level, Map<NodeModel<?>, View> views, List<Integer> widths) {
        if (widths.size() == level) {
            widths.add(0);
        }
        widths.set(level, Math.max(widths.get(level), views.get(node).getMeasuredWidth()));
        for (NodeModel<?> child : node.getChildNodes()) {
            measureColumns(child, level + 1, views, widths);
        }
    }

    private int subtreeHeight(NodeModel<?> node, Map<NodeModel<?>, View> views, Map<NodeModel<?>, Integer> heights) {
        int children = 0;
        for (NodeModel<?> child : node.getChildNodes()) {
            children += (children == 0 ? 0 : spacePeerToPeer) + subtreeHeight(child, views, heights);
        }
        int height = Math.max(views.get(node).getMeasuredHeight(), children);
        heights.put(node, height);
        return height;
    }

    private void place(NodeModel<?> node, int level, int top, Map<NodeModel<?>, View> views,
                       Map<NodeModel<?>, Integer> heights, List<Integer> columnLefts) {
        View view = views.get(node);
        int height = heights.get(node);
        int viewTop = top + (height - view.getMeasuredHeight()) / 2;
        int left = columnLefts.get(level);
        view.layout(left, viewTop, left + view.getMeasuredWidth(), viewTop + view.getMeasuredHeight());
        int children = -spacePeerToPeer;
        for (NodeModel<?> child : node.getChildNodes()) {
            children += spacePeerToPeer + heights.get(child);
        }
        int childTop = top + (height - children) / 2;
        for (NodeModel<?> child : node.getChildNodes()) {
            place(child, level + 1, childTop, views, heights, columnLefts);
            childTop += heights.get(child) + spacePeerToPeer;
        }
    }
}
