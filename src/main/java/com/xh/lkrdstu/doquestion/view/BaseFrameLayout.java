/*
 * Base for the question widgets: each subclass names its layout, which is inflated into this
 * frame, and child events go on through one optional listener set by the page.
 */
package com.xh.lkrdstu.doquestion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 做题控件基类：构造时把 layoutId() 的布局填进自身（rootView），再调 initListener()；
 * 子控件的事件经 onChildViewClick 交给页面设置的 OnChildViewClickListener
 */
public abstract class BaseFrameLayout extends FrameLayout {

    /**
     * 子控件事件：frameIndex 为事件类型（如 4 播放听力），data 为事件数据
     */
    public interface OnChildViewClickListener {
        void onClick(View view, int frameIndex, Object data);
    }

    protected View rootView;
    private OnChildViewClickListener mOnChildViewClickListener;

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this frame itself, so rootView is this view now
        // holding the layout's children.
        rootView = LayoutInflater.from(context).inflate(layoutId(), this, true);
        // initListener runs inside the base constructor, before any subclass field initializers,
        // so overrides must not rely on subclass fields.
        initListener();
    }

    public abstract int layoutId();

    public void initListener() {
    }

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        mOnChildViewClickListener = listener;
    }

    public void onChildViewClick(View view, int frameIndex, Object data) {
        // With no listener set, the event is dropped without notice.
        if (mOnChildViewClickListener != null) {
            mOnChildViewClickListener.onClick(view, frameIndex, data);
        }
    }
}
