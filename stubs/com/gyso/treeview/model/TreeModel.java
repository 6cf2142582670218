/*
 * Stand-in for GysoTreeView's com.gyso.treeview.model.TreeModel, which no registry serves in the
 * version the code uses: a tree of NodeModels under one root.
 */
package com.gyso.treeview.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TreeModel<T> {
    private final NodeModel<T> rootNode;

    public TreeModel(NodeModel<T> rootNode) {
        this.rootNode = rootNode;
    }

    public NodeModel<T> getRootNode() {
        return rootNode;
    }

    public void addNode(NodeModel<?> parent, NodeModel<?>... childNodes) {
        Collections.addAll(parent.childNodes, childNodes);
    }

    /** Every node, parents before their children, in the order they were added. */
    public List<NodeModel<?>> getAllNodes() {
        List<NodeModel<?>> nodes = new ArrayList<>();
        nodes.add(rootNode);
        for (int i = 0; i < nodes.size(); i++) {
            nodes.addAll(nodes.get(i).childNodes);
        }
        return nodes;
    }

    public int getTotalNode() {
        return getAllNodes().size();
    }
}
