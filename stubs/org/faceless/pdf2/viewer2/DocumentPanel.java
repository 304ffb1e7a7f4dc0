// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

import javax.swing.JPanel;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFPage;

/** Panel showing one document at a page, a position and a zoom. */
public class DocumentPanel extends JPanel {

    private final DocumentViewport viewport = new DocumentViewport();
    private PDF pdf;
    private PDFPage page;

    public void setPDF(PDF pdf) {
        this.pdf = pdf;
        this.page = pdf == null || pdf.getNumberOfPages() == 0 ? null : pdf.getPage(0);
    }

    public PDF getPDF() {
        return pdf;
    }

    public int getPageNumber() {
        return pdf == null || page == null ? -1 : pdf.getPages().indexOf(page);
    }

    public DocumentViewport getViewport() {
        return viewport;
    }

    public void setPage(PDFPage page, float x, float y, float zoom) {
        this.page = page;
        viewport.setZoom(zoom);
    }
}
