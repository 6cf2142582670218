/*
 * Stand-in for GysoTreeView's com.gyso.treeview.adapter.TreeViewAdapter, which no registry serves
 * in the version the code uses: makes and binds a view for each node of its TreeModel, gives the
 * line that joins two nodes (null: the layout manager's line), and tells OnRenderFinishedObserver
 * once the tree view has laid a new model out.
 */
package com.gyso.treeview.adapter;

import android.view.ViewGroup;

import com.gyso.treeview.line.BaseLine;
import com.gyso.treeview.model.NodeModel;
import com.gyso.treeview.model.TreeModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class TreeViewAdapter<T> {
    private TreeModel<T> treeModel;
    private Runnable onModelChanged;
    public Function0<Unit> OnRenderFinishedObserver;

    public abstract TreeViewHolder<T> onCreateViewHolder(ViewGroup viewGroup, NodeModel<T> node);

    public abstract void onBindViewHolder(TreeViewHolder<T> holder);

    public abstract BaseLine onDrawLine(DrawInfo drawInfo);

    public TreeModel<T> getTreeModel() {
        return treeModel;
    }

    public void setTreeModel(TreeModel<T> treeModel) {
        this.treeModel = treeModel;
        if (onModelChanged != null) {
            onModelChanged.run();
        }
    }

    /** Set by the tree view that shows this adapter. */
    public void setOnModelChanged(Runnable onModelChanged) {
        this.onModelChanged = onModelChanged;
    }
}
