// Stand-in for PDFium's Android library (native code, cannot load on the JVM): opens, measures and
// renders documents for the PDF viewer by handing on to Apache PDFBox.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
    private final int densityDpi;

    public PdfiumCore(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // Reads the whole file and closes the descriptor here, where the library keeps it open
        // until closeDocument.
        try (ParcelFileDescriptor.AutoCloseInputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            return newDocument(in.readAllBytes(), password);
        }
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        // A wrong password throws PDFBox's InvalidPasswordException, not the library's
        // PdfPasswordException.
        return new PdfDocument(Loader.loadPDF(data, password == null ? "" : password));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        // Returns the index itself rather than a native page handle, so the lookup only checks the
        // index.
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    /** The page's size in pixels at the display's density. */
    public Size getPageSize(PdfDocument doc, int pageIndex) {
        PDRectangle box = doc.document.getPage(pageIndex).getCropBox();
        return new Size(Math.round(box.getWidth() * densityDpi / 72f), Math.round(box.getHeight() * densityDpi / 72f));
    }

    /**
     * Draws the page, scaled to drawWidth x drawHeight with its top-left corner at (startX, startY),
     * into the bitmap on white.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawWidth, int drawHeight, boolean renderAnnot) {
        if (doc == null) {
            return; // a reload disposed the document while this render was queued
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        // PDFBox clears the page area to the background colour, which an image's graphics start black.
        graphics.setBackground(Color.WHITE);
        graphics.clearRect(0, 0, width, height);
        graphics.translate(startX, startY);
        // Locks on this document, where the library uses one lock for all documents.
        synchronized (doc) {
            try {
                PDRectangle box = doc.document.getPage(pageIndex).getCropBox();
                // renderAnnot is ignored here, since PDFBox draws the page's annotations either
                // way.
                doc.renderer.renderPageToGraphics(pageIndex, graphics,
                        drawWidth / box.getWidth(), drawHeight / box.getHeight());
            } catch (IOException e) {
                // Like PDFium, a page that cannot be drawn (its document closed by a reload) stays blank.
                Log.w("PdfiumCore", "page " + pageIndex + " not rendered", e);
            }
        }
        graphics.dispose();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** The page's links, with their bounds in page points (origin at the bottom left). */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        try {
            for (PDAnnotation annotation : doc.document.getPage(pageIndex).getAnnotations()) {
                if (!(annotation instanceof PDAnnotationLink)) {
                    continue;
                }
                PDAnnotationLink link = (PDAnnotationLink) annotation;
                PDRectangle r = link.getRectangle();
                RectF bounds = new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY());
                PDAction action = link.getAction();
                PDDestination destination = action instanceof PDActionGoTo
                        ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                // A named destination is not resolved, so its page is null, where PDFium's link
                // lookup resolves it.
                Integer page = destination instanceof PDPageDestination
                        ? ((PDPageDestination) destination).retrievePageNumber() : null;
                String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                links.add(new PdfDocument.Link(bounds, page, uri));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return links;
    }

    /** Maps a rectangle in page points onto the page drawn at (startX, startY) in sizeX x sizeY. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        PDRectangle box = doc.document.getPage(pageIndex).getCropBox();
        float scaleX = sizeX / box.getWidth();
        float scaleY = sizeY / box.getHeight();
        float top = box.getUpperRightY();
        float left = box.getLowerLeftX();
        // rotate is ignored, so the page always maps unrotated, unlike the library.
        return new RectF(startX + (coords.left - left) * scaleX, startY + (top - coords.top) * scaleY,
                startX + (coords.right - left) * scaleX, startY + (top - coords.bottom) * scaleY);
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (doc) {
            try {
                doc.document.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
