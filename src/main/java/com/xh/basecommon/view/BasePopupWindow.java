/*
 * Base popup that inflates the subclass layout at construction and shows it below the anchor view
 * at wrap-content size. show() calls initView each time before display. initPopupContentLayoutId
 * and isShadowsOuterFrame are called from this constructor, so they run before subclass field
 * initializers and must not rely on subclass fields.
 */
package com.xh.basecommon.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类: 子类给出内容布局, show() 时在 initView 中绑定后显示在锚点视图下方, 点击外部关闭
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected View mAnchorView;
    protected View mPopupContentView;

    public BasePopupWindow(Context context, View anchorView) {
        super(context);
        mAnchorView = anchorView;
        mPopupContentView = LayoutInflater.from(context).inflate(initPopupContentLayoutId(), null);
        setContentView(mPopupContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, together with outside-touchable and focusable, lets a tap
        // outside the window or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        if (isShadowsOuterFrame()) {
            // 8dp converted to pixels, for example 16px at density 2.
            setElevation(context.getResources().getDisplayMetrics().density * 8);
        }
    }

    public void show() {
        // initView runs on every show, so views are bound again each time the window opens.
        initView();
        showAsDropDown(mAnchorView);
    }

    protected abstract void initView();

    protected abstract int initPopupContentLayoutId();

    /**
     * 是否在外框显示阴影
     */
    protected abstract boolean isShadowsOuterFrame();
}
