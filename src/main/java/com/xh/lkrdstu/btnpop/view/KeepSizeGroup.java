package com.xh.lkrdstu.btnpop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.lkrdstu.btnpop.view.base.BaseBtnView;

/**
 * The menu's column of buttons, one below the other with the item space between them. It keeps
 * the width of its widest button, so the menu does not narrow while a button is hidden.
 */
public class KeepSizeGroup extends LinearLayout {
    private int itemSpace;
    private int keptWidth;

    public KeepSizeGroup(Context context) {
        this(context, null);
    }

    public KeepSizeGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The space between two buttons, and before the first and after the last.
     */
    public void setItemSpace(Context context, int itemSpace, int startSpace, int endSpace) {
        this.itemSpace = itemSpace;
        setPadding(getPaddingLeft(), startSpace, getPaddingRight(), endSpace);
        for (int i = 1; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).topMargin = itemSpace;
        }
        requestLayout();
    }

    public void addView(BaseBtnView view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = getChildCount() > 0 ? itemSpace : 0;
        super.addView(view, params);
    }

    /**
     * The menu's body shows while one of its buttons is visible.
     */
    public boolean isShowBody() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public void clearAll() {
        removeAllViews();
        keptWidth = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        keptWidth = Math.max(keptWidth, getMeasuredWidth());
        setMeasuredDimension(keptWidth, getMeasuredHeight());
    }
}
