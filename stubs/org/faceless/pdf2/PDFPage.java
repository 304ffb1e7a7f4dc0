// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2;

/** A page of a document, with its size in points. */
public class PDFPage {

    private final float width;
    private final float height;

    public PDFPage(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
