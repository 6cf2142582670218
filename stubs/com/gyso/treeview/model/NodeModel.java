/*
 * Stand-in for GysoTreeView's com.gyso.treeview.model.NodeModel, which no registry serves in the
 * version the code uses: one node of a tree, holding its value and its child nodes.
 */
package com.gyso.treeview.model;

import java.util.ArrayList;
import java.util.List;

public class NodeModel<T> {
    public T value;
    final List<NodeModel<?>> childNodes = new ArrayList<>();

    public NodeModel(T value) {
        this.value = value;
    }

    public List<NodeModel<?>> getChildNodes() {
        return childNodes;
    }
}
