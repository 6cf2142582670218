/*
 * Singleton that starts the crop flow through ImageResultActivity and later passes the cropped
 * file path and the caller's tag to the one stored listener. startCrop stores the listener before
 * it starts the activity. ImageResultActivity calls onCropResult only after a successful crop, so
 * a cancelled crop never reaches the listener. Only the latest listener is kept, and it stays set
 * until clearCropListener is called.
 */
package com.xh.basecommon.imagecrop;

import android.content.Context;
import android.content.Intent;

/**
 * 图片裁剪: 打开系统裁剪, 裁剪结果连同调用方的标记交给监听
 */
public class ImageCropManager {
    private static volatile ImageCropManager instance;
    private OnCropListener mCropListener;

    public static ImageCropManager getInstance() {
        if (instance == null) {
            synchronized (ImageCropManager.class) {
                if (instance == null) {
                    instance = new ImageCropManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param isFreeStyle true 时任意比例裁剪, false 时固定 1:1
     */
    public void startCrop(Context context, String path, String tag, boolean isFreeStyle, OnCropListener listener) {
        // Replaces any earlier listener, so when two crops overlap, both results go to the last
        // caller; the tag is how that caller tells them apart.
        mCropListener = listener;
        Intent intent = new Intent(context, ImageResultActivity.class)
                .putExtra(ImageResultActivity.EXTRA_CROP, true)
                .putExtra(ImageResultActivity.EXTRA_PATH, path)
                .putExtra(ImageResultActivity.EXTRA_TAG, tag)
                .putExtra(ImageResultActivity.EXTRA_FREE_STYLE, isFreeStyle)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void onCropResult(String path, String tag) {
        if (mCropListener != null) {
            mCropListener.onCrop(path, tag);
        }
    }

    public void clearCropListener() {
        mCropListener = null;
    }

    public interface OnCropListener {
        void onCrop(String path, String tag);
    }
}
