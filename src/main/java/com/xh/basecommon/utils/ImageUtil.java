/*
 * Shrinks an image file to fit a bounding box and re-encodes it. A bounds-only decode reads the
 * size, and a power-of-two sample size makes the full decode cheaper. An exact scale then fits the
 * bitmap within maxWidth by maxHeight, keeping the aspect ratio, before it is compressed to
 * outPath.
 */
package com.xh.basecommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 把图片缩小到不超过 maxWidth x maxHeight(保持比例), 按格式和质量写到 outPath(可与原图相同)
     */
    public static void compressImage(File file, int maxWidth, int maxHeight, Bitmap.CompressFormat format,
                                     int quality, String outPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        int sampleSize = 1;
        // Doubles only while both halved sides stay at or above the limits, so the sampled bitmap
        // never falls below the box. Example, 4000x3000 into 1000x1000: halving once gives
        // 2000x1500, which still fits; halving again gives 1000x750, and 750 < 1000, so sampleSize
        // stays 2.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + file);
        }
        // Continuing the example, min(1000/2000, 1000/1500) = 0.5, which scales the bitmap to
        // 1000x750. A scale capped at 1 leaves a smaller image as decoded, so images are never
        // enlarged.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        // outPath may be the source file, because the bitmap is fully decoded before this stream
        // truncates it; the finally block recycles the bitmap even when writing throws.
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            bitmap.compress(format, quality, out);
        } finally {
            bitmap.recycle();
        }
    }
}
