/*
 * Lets one listener receive both pull-to-refresh and load-more. Load-more comes from a scroll
 * listener on the first RecyclerView found depth-first among the descendants. That listener is
 * attached when the listener is set and again when the layout is attached to a window.
 * mIsLoadingMore blocks repeats until finishRefresh, which callers must invoke after each refresh
 * or load-more completes.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新，并在其中的 RecyclerView 滑到底部时加载更多；finishRefresh 结束两者
 */
public class SimpleRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshLoadMoreListener mRefreshLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mIsLoadingMore;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fires only on a downward scroll that reaches the bottom while neither loading nor
            // refreshing, so a list too short to scroll never triggers onLoadMore.
            if (dy > 0 && !recyclerView.canScrollVertically(1) && !mIsLoadingMore && !isRefreshing()
                    && mRefreshLoadMoreListener != null) {
                mIsLoadingMore = true;
                mRefreshLoadMoreListener.onLoadMore();
            }
        }
    };

    public SimpleRefreshLayout(Context context) {
        super(context);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshLoadMoreListener = listener;
        // Replaces any OnRefreshListener set earlier. The wrapper reads mRefreshLoadMoreListener
        // at refresh time, so a later null listener just does nothing.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshLoadMoreListener != null) {
                    mRefreshLoadMoreListener.onRefresh();
                }
            }
        });
        attachRecyclerView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachRecyclerView();
    }

    public void finishRefresh() {
        setRefreshing(false);
        mIsLoadingMore = false;
    }

    private void attachRecyclerView() {
        RecyclerView recyclerView = findRecyclerView(this);
        // Returns when no RecyclerView is found or the found one is already hooked. Otherwise the
        // scroll listener moves from the old RecyclerView to the new one, so only one of them has
        // it.
        if (recyclerView == null || recyclerView == mRecyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
