/*
 * Draws a view tree into a new ARGB_8888 bitmap of the root's size with one child hidden, then
 * puts that child's earlier visibility back.
 */
package com.xh.notestu.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * 截图：画出界面内容，笔记本自身不入图
 */
public class HandWritingUtil {

    public static Bitmap getBitmapByView(ViewGroup root, View exclude) {
        // Returns null before layout, because a bitmap cannot be created with a zero width or
        // height.
        if (root == null || root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        int visibility = exclude == null ? View.GONE : exclude.getVisibility();
        if (exclude != null) {
            // INVISIBLE keeps the child's space, so the rest of the layout is drawn where it
            // normally sits.
            exclude.setVisibility(View.INVISIBLE);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (exclude != null) {
            exclude.setVisibility(visibility);
        }
        return bitmap;
    }
}
