/*
 * Encodes a Bitmap into a WebP file with the native libwebp encoder and reports progress through
 * IConverListener. convertToWebp calls beginConvert on the caller's thread, then hands compress to
 * an AbstractRxAsyncTask. compress creates the output file and builds a byte array of pixels. For
 * ARGB_8888 it takes a raw copy sent to the RGBA encoder; for other configs it builds BGRA bytes
 * pixel by pixel. It writes the encoded bytes and posts endConvert or convertError through
 * ViewUtils.runOnMain. The native "webp" library must be loaded first, which XHApplication does in
 * onCreate.
 */
package com.xh.common.convert;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.webp.libwebp;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;

import io.reactivex.exceptions.UndeliverableException;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

public class ConvertWebpTools {
    private static final String TAG = "ConvertWebpTools";
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static ConvertWebpTools convertWebpTools;

    public static ConvertWebpTools getInstance() {
        // The whole body holds the class lock, so only one thread at a time can check and create
        // the instance.
        synchronized (ConvertWebpTools.class) {
            if (convertWebpTools == null) {
                synchronized (ConvertWebpTools.class) {
                    if (convertWebpTools == null) {
                        convertWebpTools = new ConvertWebpTools();
                    }

                }
            }
            return convertWebpTools;
        }

    }

    /**
     * A null listener is allowed; then no callbacks are made and outcomes are only logged.
     */
    public void convertToWebp(final Bitmap mBitmap, final int quality, final String outPath, final IConverListener convertListener) {
        if (convertListener != null) {
            setConverListener(convertListener);
        }
        if (convertListener != null) {
            convertListener.beginConvert();
        }
        HLog.d(TAG, "convertToWebp: outPath=" + outPath + " convertListener=" + convertListener);
        try {
            new AbstractRxAsyncTask<String>() {
                @Override
                protected String call() {
                    ConvertWebpTools.this.compress(mBitmap, quality, outPath, convertListener);
                    // The task's return value is ignored and onResult is empty; results reach
                    // callers only through the listener.
                    return "";
                }

                @Override
                protected void onResult(String s) {

                }
            }.execute();

        } catch (UndeliverableException e) {
            // Reloads the native library and shows a "conversion failed, please retry" toast.
            System.loadLibrary("webp");
            ToastUtils.showShort("转换失败，请重试");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //压缩图片
    public void compress(final Bitmap mBitmap, final int quality, final String outPath) {
        // Runs the conversion with no listener, so success and failure are only logged.
        compress(mBitmap, quality, outPath, null);
    }

    public void compress(final Bitmap mBitmap, final int quality, final String outPath, final IConverListener convertListener) {
        HLog.d(TAG, "真的去转换了: outPath=" + outPath + " convertListener=" + convertListener);
        try {

            // A null or empty outPath skips file creation; opening the stream below then throws,
            // and the error is reported through convertError.
            if (!TextUtils.isEmpty(outPath)) {
                File file = new File(outPath);
                if (!file.exists()) {
                    new File(file.getParent()).mkdirs();
                    file.createNewFile();
                }
            }
            SoftReference<Bitmap> srcBitmap = new SoftReference<Bitmap>(mBitmap);
            Bitmap bmp = srcBitmap.get();

            byte[] rawWebP = null;

            Bitmap.Config config = srcBitmap.get().getConfig();
            // Here stride holds the width in pixels, not bytes; the byte stride passed to the
            // encoders is 4 times this value.
            int stride = srcBitmap.get().getWidth();
            int height = srcBitmap.get().getHeight();
            // For ARGB_8888, copyPixelsToBuffer copies memory that Android lays out as R, G, B, A
            // bytes, which suits the RGBA encoder. For a 100x50 bitmap the buffer is rowBytes
            // (400) * 50 = 20000 bytes, with a stride of 400.
            if (config.equals(Bitmap.Config.ARGB_8888)) {
                ByteBuffer buffer = ByteBuffer.allocate(bmp.getRowBytes() * bmp.getHeight());
                bmp.copyPixelsToBuffer(buffer);

                byte[] subBytes = buffer.array();
                rawWebP = libwebp.WebPEncodeRGBA(subBytes, stride, height, 4 * stride, quality);
            } else {
                // 其他格式逐像素转换为BGRA字节
                byte[] subBytes = new byte[stride * height * 4];
                for (int i = 0; i < stride; i++) {
                    for (int j = 0; j < height; j++) {
                        int pixel = bmp.getPixel(i, j);
                        int p = (j * stride + i) * 4;
                        subBytes[p + 0] = (byte) (pixel & 0xff);
                        subBytes[p + 1] = (byte) ((pixel >> 8) & 0xff);
                        subBytes[p + 2] = (byte) ((pixel >> 16) & 0xff);
                        subBytes[p + 3] = (byte) ((pixel >> 24) & 0xff);
                    }
                }
                rawWebP = libwebp.WebPEncodeBGRA(subBytes, stride, height, stride * 4, quality);
            }
            FileOutputStream fileOutStr = null;

            // Opening the stream replaces any existing file contents.
            fileOutStr = new FileOutputStream(new File(outPath));
            try {
                fileOutStr.write(rawWebP);
            } finally {
                // Closing in finally releases the stream even when write throws; that exception
                // then reaches the outer catch.
                fileOutStr.close();
            }
            // endConvert is posted to the main thread, unlike beginConvert, which ran on the
            // caller's thread.
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    HLog.d(TAG, "结束转换: outPath=" + outPath + " convertListener=" + convertListener);
                    if (convertListener != null) {
                        convertListener.endConvert(outPath);

                    }
                }
            });
        } catch (Exception e) {
            // Any failure, from file creation, encoding or writing, ends here. The listener gets
            // the exception message, which may be null.
            e.printStackTrace();
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (convertListener != null) {
                        convertListener.convertError(e.getMessage());

                    }
                }
            });

        }

    }

    public ConvertWebpTools setConverListener(IConverListener listener) {

        return convertWebpTools;
    }

    /**
     * beginConvert fires on the thread that called convertToWebp. endConvert receives the output
     * path, and endConvert and convertError are both delivered through ViewUtils.runOnMain.
     */
    public interface IConverListener {
        void beginConvert();

        void endConvert(String outUrl);

        void convertError(String str);
    }

}
