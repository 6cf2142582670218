/*
 * Decodes base64 image text into a Bitmap, logging and returning null when the text is not valid
 * base64.
 */
package com.xh.questiontype.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * base64 图片数据转 Bitmap，数据无法解码时返回 null
     */
    public static Bitmap convertBase64ToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // BitmapFactory returns null instead of throwing when the bytes are not a decodable
            // image, so that case also yields null without a log line.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            QTLogUtils.e("convertBase64ToBitmap: " + e.getMessage());
            return null;
        }
    }
}
