/*
 * Stand-in for GysoTreeView's com.gyso.treeview.layout.TreeLayoutManager, which no registry serves
 * in the version the code uses: places the measured node views of a tree and holds the line drawn
 * between nodes when the adapter gives none.
 */
package com.gyso.treeview.layout;

import android.graphics.Rect;
import android.view.View;

import com.gyso.treeview.line.BaseLine;
import com.gyso.treeview.model.NodeModel;

import java.util.Map;

public abstract class TreeLayoutManager {
    private final BaseLine baseline;

    protected TreeLayoutManager(BaseLine baseline) {
        this.baseline = baseline;
    }

    public BaseLine getBaseline() {
        return baseline;
    }

    /** Lays each node's measured view out and returns the area the tree covers. */
    public abstract Rect performLayout(NodeModel<?> root, Map<NodeModel<?>, View> views);
}
