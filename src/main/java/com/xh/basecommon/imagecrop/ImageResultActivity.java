/*
 * Windowless relay activity that starts either the system crop action or the camera, both writing
 * to a new timestamped .jpg path. On an OK result it passes that path and the tag to
 * ImageCropManager or ImagePhotoManager, then finishes. The output path is kept in the instance
 * state, so a recreated activity reports the same file instead of starting a second request.
 */
package com.xh.basecommon.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.xh.basecommon.utils.FilePathUtil;

import java.io.File;

/**
 * 无界面的中转页: 打开系统相机或裁剪, 把结果文件交给 ImagePhotoManager / ImageCropManager
 */
public class ImageResultActivity extends Activity {
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_PATH = "path";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_FREE_STYLE = "free_style";
    private static final int REQUEST_CODE = 1;

    /**
     * Read again from the launching intent on every creation, including recreation, so the result
     * branch matches the request that was sent.
     */
    private boolean isCrop;
    private String mTag;
    private String mOutPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        isCrop = data.getBooleanExtra(EXTRA_CROP, false);
        mTag = data.getStringExtra(EXTRA_TAG);
        // On recreation the external request is already running, so only the output path is
        // restored and no new intent is started.
        if (savedInstanceState != null) {
            mOutPath = savedInstanceState.getString(EXTRA_PATH);
            return;
        }
        mOutPath = FilePathUtil.INSTANCE.getFilePathWithTime(0, ".jpg");
        Intent intent;
        if (isCrop) {
            intent = new Intent("com.android.camera.action.CROP");
            // The source image is shared as a FileProvider URI; the 1:1 aspect extras are added
            // only when free style is explicitly false, because the default is true.
            intent.setDataAndType(getUri(data.getStringExtra(EXTRA_PATH)), "image/*");
            intent.putExtra("crop", "true");
            if (!data.getBooleanExtra(EXTRA_FREE_STYLE, true)) {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            }
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        // Both actions write into mOutPath; the grant flags let the other app read the source and
        // write the output through content URIs.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(mOutPath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private Uri getUri(String path) {
        // The authority must match a FileProvider declared as the package name plus ".provider";
        // getUriForFile throws for a file outside that provider's configured paths.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_PATH, mOutPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result skips both managers, but the activity still finishes.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (isCrop) {
                ImageCropManager.getInstance().onCropResult(mOutPath, mTag);
            } else {
                ImagePhotoManager.getInstance().onPhotoResult(mOutPath, mTag);
            }
        }
        finish();
    }
}
