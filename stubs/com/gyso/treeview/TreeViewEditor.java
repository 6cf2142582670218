/*
 * Stand-in for GysoTreeView's editor (com.gyso.treeview.TreeViewEditor), which no registry serves
 * in the version the code uses: moves the view of a GysoTreeView onto a part of its tree, once
 * the tree is laid out.
 */
package com.gyso.treeview;

import android.graphics.Rect;
import android.view.View;

public class TreeViewEditor {
    private final GysoTreeView treeView;

    TreeViewEditor(GysoTreeView treeView) {
        this.treeView = treeView;
    }

    /** Centres the whole tree in the view. */
    public void focusMidLocation() {
        treeView.runAfterLayout(() -> {
            Rect bounds = treeView.getContentBounds();
            treeView.scrollTo(bounds.centerX() - treeView.getWidth() / 2, bounds.centerY() - treeView.getHeight() / 2);
        });
    }

    /** Puts the root node at the left edge of the view, centred from top to bottom. */
    public void focusRootLocation() {
        treeView.runAfterLayout(() -> {
            View root = treeView.getRootNodeView();
            if (root != null) {
                treeView.scrollTo(root.getLeft(), (root.getTop() + root.getBottom() - treeView.getHeight()) / 2);
            }
        });
    }
}
