// Stand-in for the libwebp Java binding (com.google.webp.libwebp), which no registry serves: the two
// encoders the app calls, encoding for real through the system's libwebp (Debian's libwebp-dev) over JNA.
package com.google.webp;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public class libwebp {

    private interface WebP extends Library {
        WebP LIB = Native.load("webp", WebP.class);

        NativeLong WebPEncodeRGBA(byte[] rgba, int width, int height, int stride, float quality, PointerByReference output);

        NativeLong WebPEncodeBGRA(byte[] bgra, int width, int height, int stride, float quality, PointerByReference output);

        void WebPFree(Pointer pointer);
    }

    public static byte[] WebPEncodeRGBA(byte[] rgba, int width, int height, int stride, float quality) {
        PointerByReference output = new PointerByReference();
        return take(WebP.LIB.WebPEncodeRGBA(rgba, width, height, stride, quality, output), output);
    }

    public static byte[] WebPEncodeBGRA(byte[] bgra, int width, int height, int stride, float quality) {
        PointerByReference output = new PointerByReference();
        return take(WebP.LIB.WebPEncodeBGRA(bgra, width, height, stride, quality, output), output);
    }

    /** Copies the encoded bytes out of libwebp's buffer and frees it; a failed encoding answers null. */
    private static byte[] take(NativeLong size, PointerByReference output) {
        Pointer pointer = output.getValue();
        if (size.longValue() == 0 || pointer == null) {
            return null;
        }
        byte[] encoded = pointer.getByteArray(0, (int) size.longValue());
        WebP.LIB.WebPFree(pointer);
        return encoded;
    }
}
