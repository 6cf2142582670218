/*
 * Stand-in for pdfium-android's com.shockwave.pdfium.PdfDocument, whose served build is native code
 * for Android: a handle to a document that PdfiumCore opened with Apache PDFBox. The field name
 * mNativeDocPtr is the one PdfStrokesScaleOffsetHelper reads by reflection.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;

public class PdfDocument {
    long mNativeDocPtr;

    PdfDocument(long docPtr) {
        mNativeDocPtr = docPtr;
    }

    /** A link area of a page, in page points (origin at the bottom left, as pdfium gives it). */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
