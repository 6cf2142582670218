/*
 * Builds a vertical LinearLayout with a square back image, one head height on each side, on top
 * and the inflated layout below it. setLeftImgOnClickListener wires that back image.
 */
package com.xh.common.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.ztkt.R;

/**
 * 顶部带返回按钮的布局包装：getContentView 为整个包装后的 view
 */
public class HeadWidget {
    private final LinearLayout mContentView;
    private final ImageView mLeftImg;

    public HeadWidget(Activity activity, int layoutRes) {
        mContentView = new LinearLayout(activity);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setBackgroundResource(R.color.common_head_widget_bg);
        int headHeight = activity.getResources().getDimensionPixelSize(R.dimen.common_head_height);
        mLeftImg = new ImageView(activity);
        mLeftImg.setImageResource(R.drawable.common_head_back);
        mLeftImg.setScaleType(ImageView.ScaleType.CENTER);
        mContentView.addView(mLeftImg, new LinearLayout.LayoutParams(headHeight, headHeight));
        // Inflating against mContentView without attaching resolves the layout's root params.
        // addView then replaces them with zero height and weight 1, so the layout fills all the
        // height left under the back image.
        View user = LayoutInflater.from(activity).inflate(layoutRes, mContentView, false);
        mContentView.addView(user, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public View getContentView() {
        return mContentView;
    }

    public void setLeftImgOnClickListener(View.OnClickListener listener) {
        mLeftImg.setOnClickListener(listener);
    }
}
