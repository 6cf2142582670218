/*
 * Stand-in for pdfium-android's com.shockwave.pdfium.PdfiumCore, whose served build is native code
 * for Android that cannot load on the JVM host. It opens, measures and renders pages through the
 * served Apache PDFBox, with the members that the served PDF viewer (com.github.barteksc.pdfviewer)
 * calls. Documents are kept under a numeric handle, like the native pointers, because
 * PdfStrokesScaleOffsetHelper calls nativeGetPageSizeByIndex(long, int, int) by reflection.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdfiumCore {
    private static final Object lock = new Object();
    private static final Map<Long, PDDocument> documents = new HashMap<>();
    private static long nextDocPtr = 1;

    private final int mCurrentDpi;

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // The whole file is read into memory and opened from the bytes, whereas pdfium-android
        // opens the descriptor itself and keeps it with the document.
        try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return newDocument(out.toByteArray(), password);
        }
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        PDDocument document = PDDocument.load(data, password == null ? "" : password);
        synchronized (lock) {
            long docPtr = nextDocPtr++;
            documents.put(docPtr, document);
            return new PdfDocument(docPtr);
        }
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (lock) {
            return document(doc.mNativeDocPtr).getNumberOfPages();
        }
    }

    /** Pages need no opening in PDFBox; the page index serves as its handle. */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public Size getPageSize(PdfDocument doc, int index) {
        return nativeGetPageSizeByIndex(doc.mNativeDocPtr, index, mCurrentDpi);
    }

    private Size nativeGetPageSizeByIndex(long docPtr, int index, int dpi) {
        synchronized (lock) {
            PDRectangle box = pageBox(document(docPtr).getPage(index));
            return new Size((int) (box.getWidth() * dpi / 72f), (int) (box.getHeight() * dpi / 72f));
        }
    }

    /**
     * Draws the page scaled to drawSizeX by drawSizeY, with its top left corner at (startX, startY)
     * of the bitmap, on a white page.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        // pdfium-android draws only pages opened first with openPage and leaves the bitmap
        // untouched for others, whereas this stub draws any page whether it was opened or not.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.translate(startX, startY);
        graphics.setBackground(Color.WHITE); // PDFBox clears the page with it before drawing
        synchronized (lock) {
            PDDocument document = document(doc.mNativeDocPtr);
            PDRectangle box = pageBox(document.getPage(pageIndex));
            PDFRenderer renderer = new PDFRenderer(document);
            if (!renderAnnot) {
                renderer.setAnnotationsFilter(annotation -> false);
            }
            try {
                renderer.renderPageToGraphics(pageIndex, graphics,
                        drawSizeX / box.getWidth(), drawSizeY / box.getHeight());
            } catch (IOException e) {
                throw new IllegalStateException("Page " + pageIndex + " could not be rendered", e);
            } finally {
                graphics.dispose();
            }
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * pdfium-android answers an empty list for a page that was not opened with openPage first,
     * whereas this stub reads the links of any page whether it was opened or not.
     */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        synchronized (lock) {
            PDDocument document = document(doc.mNativeDocPtr);
            try {
                for (PDAnnotation annotation : document.getPage(pageIndex).getAnnotations()) {
                    if (!(annotation instanceof PDAnnotationLink)) {
                        continue;
                    }
                    PDAnnotationLink link = (PDAnnotationLink) annotation;
                    PDRectangle r = link.getRectangle();
                    RectF bounds = new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY());
                    PDAction action = link.getAction();
                    String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                    PDDestination destination = action instanceof PDActionGoTo
                            ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                    Integer destPage = destination instanceof PDPageDestination
                            ? ((PDPageDestination) destination).retrievePageNumber() : null;
                    links.add(new PdfDocument.Link(bounds, destPage == null || destPage < 0 ? null : destPage, uri));
                }
            } catch (IOException e) {
                return links;
            }
        }
        return links;
    }

    /** Maps a rectangle in page points to the device area that the page is drawn into (no rotation). */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        synchronized (lock) {
            PDRectangle box = pageBox(document(doc.mNativeDocPtr).getPage(pageIndex));
            float scaleX = sizeX / box.getWidth();
            float scaleY = sizeY / box.getHeight();
            return new RectF(startX + (coords.left - box.getLowerLeftX()) * scaleX,
                    startY + (box.getUpperRightY() - coords.top) * scaleY,
                    startX + (coords.right - box.getLowerLeftX()) * scaleX,
                    startY + (box.getUpperRightY() - coords.bottom) * scaleY);
        }
    }

    /**
     * pdfium-android's closeDocument also closes the pages opened for the document and the
     * ParcelFileDescriptor it was loaded from, whereas this stub only closes and drops the PDFBox
     * document kept under the handle.
     */
    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            PDDocument document = documents.remove(doc.mNativeDocPtr);
            try {
                if (document != null) {
                    document.close();
                }
            } catch (IOException ignored) {
                // the document is dropped either way
            }
        }
    }

    private static PDDocument document(long docPtr) {
        PDDocument document = documents.get(docPtr);
        if (document == null) {
            throw new IllegalStateException("Document is closed");
        }
        return document;
    }

    /** The visible page area, turned for pages that the document rotates by a quarter. */
    private static PDRectangle pageBox(PDPage page) {
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0 ? box
                : new PDRectangle(box.getLowerLeftY(), box.getLowerLeftX(), box.getHeight(), box.getWidth());
    }
}
