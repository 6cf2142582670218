/*
 * Status icon for image loading: LOADING and LOAD_FAIL each set their own drawable and make the
 * view visible, and LOAD_SUCCESS hides it.
 */
package com.xh.basecommon.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.basecommon.R;

/**
 * 图片加载状态: 加载中、加载失败时显示对应图标, 加载成功后隐藏
 */
public class LoadImageView extends AppCompatImageView {

    public enum LoadType {
        LOADING, LOAD_FAIL, LOAD_SUCCESS
    }

    public LoadImageView(Context context) {
        this(context, null);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadType(LoadType loadType) {
        switch (loadType) {
            case LOADING:
                setImageResource(R.drawable.icon_image_loading);
                setVisibility(VISIBLE);
                break;
            case LOAD_FAIL:
                setImageResource(R.drawable.image_load_failed);
                setVisibility(VISIBLE);
                break;
            // LOAD_SUCCESS lands here; the last drawable is kept and only hidden. A null loadType
            // throws NullPointerException at the switch.
            default:
                setVisibility(GONE);
                break;
        }
    }
}
