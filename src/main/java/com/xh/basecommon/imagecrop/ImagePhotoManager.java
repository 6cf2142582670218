/*
 * Singleton that starts the camera flow through ImageResultActivity and passes the saved photo
 * path and the caller's tag to the stored listener. The intent carries no crop flag, which sends
 * ImageResultActivity down its camera branch. onPhotoResult is called only after a successful
 * capture, and the listener stays set until clearPhotoListener is called.
 */
package com.xh.basecommon.imagecrop;

import android.content.Context;
import android.content.Intent;

/**
 * 拍照: 打开系统相机, 照片路径连同调用方的标记交给监听
 */
public class ImagePhotoManager {
    private static volatile ImagePhotoManager instance;
    private OnPhotoListener mPhotoListener;

    public static ImagePhotoManager getInstance() {
        if (instance == null) {
            synchronized (ImagePhotoManager.class) {
                if (instance == null) {
                    instance = new ImagePhotoManager();
                }
            }
        }
        return instance;
    }

    public void startPhoto(Context context, String tag, OnPhotoListener listener) {
        mPhotoListener = listener;
        // Without EXTRA_CROP the activity reads false and opens the camera; the output path is
        // chosen there, not here.
        Intent intent = new Intent(context, ImageResultActivity.class)
                .putExtra(ImageResultActivity.EXTRA_TAG, tag)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void onPhotoResult(String path, String tag) {
        if (mPhotoListener != null) {
            mPhotoListener.onPhoto(path, tag);
        }
    }

    public void clearPhotoListener() {
        mPhotoListener = null;
    }

    public interface OnPhotoListener {
        void onPhoto(String path, String tag);
    }
}
