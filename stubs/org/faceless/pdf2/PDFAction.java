// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2;

/** An action of a document: its type, and for the go-to actions the target page and coordinates. */
public class PDFAction {

    private final String type;
    private final PDFPage page;
    private final float[] coordinates;

    public PDFAction(String type, PDFPage page, float[] coordinates) {
        this.type = type;
        this.page = page;
        this.coordinates = coordinates;
    }

    public String getType() {
        return type;
    }

    public PDFPage getPage() {
        return page;
    }

    public float[] getGoToCoordinates() {
        return coordinates == null ? null : coordinates.clone();
    }
}
