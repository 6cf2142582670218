/*
 * Stand-in for GysoTreeView (com.gyso.treeview.GysoTreeView), which no registry serves in the
 * version the code uses: shows the TreeModel of its adapter as one view per node, placed by its
 * TreeLayoutManager, with a line from each parent to each child, and pans when dragged. After it
 * has laid a new model out it tells the adapter's OnRenderFinishedObserver.
 */
package com.gyso.treeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.gyso.treeview.adapter.DrawInfo;
import com.gyso.treeview.adapter.TreeViewAdapter;
import com.gyso.treeview.adapter.TreeViewHolder;
import com.gyso.treeview.layout.TreeLayoutManager;
import com.gyso.treeview.line.BaseLine;
import com.gyso.treeview.model.NodeModel;
import com.gyso.treeview.model.TreeModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class GysoTreeView extends FrameLayout {
    private final Map<NodeModel<?>, TreeViewHolder<?>> holders = new LinkedHashMap<>();
    private final Map<NodeModel<?>, View> views = new LinkedHashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect contentBounds = new Rect();
    private final TreeViewEditor editor = new TreeViewEditor(this);
    private final int touchSlop;
    private TreeViewAdapter<?> adapter;
    private TreeLayoutManager treeLayoutManager;
    private boolean renderPending;
    private Runnable pendingFocus;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public GysoTreeView(Context context) {
        this(context, null);
    }

    public GysoTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TreeViewAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TreeViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.setOnModelChanged(null);
        }
        this.adapter = adapter;
        adapter.setOnModelChanged(this::rebuild);
        rebuild();
    }

    public TreeLayoutManager getTreeLayoutManager() {
        return treeLayoutManager;
    }

    public void setTreeLayoutManager(TreeLayoutManager treeLayoutManager) {
        this.treeLayoutManager = treeLayoutManager;
        requestLayout();
    }

    public TreeViewEditor getEditor() {
        return editor;
    }

    /** The tree shown, or null when there is none. */
    public TreeModel<?> getTreeViewData() {
        return adapter == null ? null : adapter.getTreeModel();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        removeAllViews();
        holders.clear();
        views.clear();
        TreeModel<?> model = getTreeViewData();
        if (model != null) {
            TreeViewAdapter rawAdapter = adapter;
            for (NodeModel<?> node : model.getAllNodes()) {
                TreeViewHolder<?> holder = rawAdapter.onCreateViewHolder(this, node);
                rawAdapter.onBindViewHolder(holder);
                holders.put(node, holder);
                views.put(node, holder.getView());
                addView(holder.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            renderPending = true;
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        TreeModel<?> model = getTreeViewData();
        if (model == null || treeLayoutManager == null || views.isEmpty()) {
            contentBounds.setEmpty();
            return;
        }
        contentBounds.set(treeLayoutManager.performLayout(model.getRootNode(), views));
        if (pendingFocus != null) {
            Runnable focus = pendingFocus;
            pendingFocus = null;
            focus.run();
        }
        if (renderPending) {
            renderPending = false;
            if (adapter.OnRenderFinishedObserver != null) {
                post(() -> {
                    if (adapter.OnRenderFinishedObserver != null) {
                        adapter.OnRenderFinishedObserver.invoke();
                    }
                });
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        TreeModel<?> model = getTreeViewData();
        if (model != null && treeLayoutManager != null) {
            for (NodeModel<?> parent : model.getAllNodes()) {
                for (NodeModel<?> child : parent.getChildNodes()) {
                    DrawInfo info = new DrawInfo(canvas, linePaint, holders.get(parent), holders.get(child));
                    BaseLine line = adapter.onDrawLine(info);
                    (line != null ? line : treeLayoutManager.getBaseline()).draw(info);
                }
            }
        }
        super.dispatchDraw(canvas);
    }

    /** The area the laid out tree covers, in the coordinates of this view's content. */
    Rect getContentBounds() {
        return contentBounds;
    }

    /** Runs a move of the view now, or once the tree is laid out when a layout is due. */
    void runAfterLayout(Runnable focus) {
        if (isLaidOut() && !isLayoutRequested()) {
            focus.run();
        } else {
            pendingFocus = focus;
        }
    }

    View getRootNodeView() {
        TreeModel<?> model = getTreeViewData();
        return model == null ? null : views.get(model.getRootNode());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(ev.getX() - lastX, ev.getY() - lastY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    /**
     * A drag only pans by scrolling this view; the library's GysoTreeView also zooms the tree with
     * a pinch, which this stub does not handle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
