// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size and a text; nothing is parsed or rendered.
package org.faceless.pdf2;

/** A page of a document, with its size in points and its text. */
public class PDFPage {

    private final float width;
    private final float height;
    private final String text;

    public PDFPage(float width, float height) {
        this(width, height, "");
    }

    /** A page showing the text (stand-in for a page's content). */
    public PDFPage(float width, float height, String text) {
        this.width = width;
        this.height = height;
        this.text = text;
    }

    String getText() {
        return text;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
