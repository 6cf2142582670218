/*
 * Stand-in for GysoTreeView's com.gyso.treeview.line.BaseLine, which no registry serves in the
 * version the code uses: a line drawn from a parent node's view to a child's.
 */
package com.gyso.treeview.line;

import com.gyso.treeview.adapter.DrawInfo;

public abstract class BaseLine {
    public abstract void draw(DrawInfo drawInfo);
}
