// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

import java.awt.Dimension;

import org.faceless.pdf2.PDFPage;

/** The scrolled view of a document panel. */
public class DocumentViewport {

    public static final int ZOOM_NONE = 0;
    public static final int ZOOM_FIT = 1;

    /**
     * Fixed at 600 by 800 here; the library reports the size shown.
     */
    private final Dimension size = new Dimension(600, 800);
    private int zoomMode = ZOOM_NONE;
    private float zoom = 1f;
    private boolean draggable;

    public Dimension getViewportSize() {
        return new Dimension(size);
    }

    public int getZoomMode() {
        return zoomMode;
    }

    public void setZoomMode(int zoomMode) {
        this.zoomMode = zoomMode;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /** The zoom that shows the page in the given mode: fitted to the view, or the current zoom. */
    public float getTargetZoom(int mode, PDFPage page) {
        if (mode == ZOOM_FIT && page != null && page.getWidth() > 0 && page.getHeight() > 0) {
            return Math.min(size.width / page.getWidth(), size.height / page.getHeight());
        }
        return zoom;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
