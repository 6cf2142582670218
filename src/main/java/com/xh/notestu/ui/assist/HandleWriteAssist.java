/*
 * Keeps one NoteHandWritingView in the container. showPage drops the old view, builds a new one
 * for the chosen NoteBean and inserts it at child index 0, beneath the container's other children.
 * It then passes the previous page number and the new view to the listener.
 */
package com.xh.notestu.ui.assist;

import android.content.Context;
import android.view.ViewGroup;

import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.view.NoteHandWritingView;

import java.util.List;

/**
 * 笔记页的切换：容器中的页只留当前页，切换时通知页面监听
 */
public class HandleWriteAssist {
    private final ViewGroup mContainer;
    private final IPageChangeListener mPageChangeListener;
    private NoteHandWritingView mCurrentView;
    /**
     * -1 until the first showPage, so the first onPageChange receives -1 as the old page.
     */
    private int mCurrentPage = -1;

    public interface IPageChangeListener {
        void onPageChange(int oldPageNum, NoteHandWritingView newNoteHandWritingView);
    }

    public HandleWriteAssist(ViewGroup container, IPageChangeListener pageChangeListener) {
        mContainer = container;
        mPageChangeListener = pageChangeListener;
    }

    public void showPage(List<NoteBean> notes, int page) {
        Context context = mContainer.getContext();
        int oldPage = mCurrentPage;
        mContainer.removeView(mCurrentView);
        // A fresh view is built on every call. page must be a valid index into notes, or get
        // throws after the old view has already been removed.
        mCurrentView = new NoteHandWritingView(context, notes.get(page));
        mContainer.addView(mCurrentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentPage = page;
        // Called after the swap, so the listener sees the new view in place.
        mPageChangeListener.onPageChange(oldPage, mCurrentView);
    }

    public NoteHandWritingView getCurrentView() {
        return mCurrentView;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }
}
