// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size and a text; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

import javax.swing.JPanel;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFAction;
import org.faceless.pdf2.PDFPage;

/** Panel showing one document at a page, a position and a zoom, in a viewer. */
public class DocumentPanel extends JPanel {

    private final DocumentViewport viewport = new DocumentViewport();
    private PDFViewer viewer;
    private PDF pdf;
    private PDFPage page;

    public PDFViewer getViewer() {
        return viewer;
    }

    void setViewer(PDFViewer viewer) {
        this.viewer = viewer;
    }

    /** Runs the action through the first of the viewer's action handlers that matches it. */
    public void runAction(PDFAction action) {
        for (ViewerFeature feature : viewer.getFeatures()) {
            if (feature instanceof ActionHandler && ((ActionHandler) feature).matches(this, action)) {
                ((ActionHandler) feature).run(this, action);
                return;
            }
        }
    }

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

    /** Shows the page; the viewer's listeners are told ("pageChanged"). */
    public void setPage(PDFPage page, float x, float y, float zoom) {
        // x and y are ignored here; the library scrolls the view to that point.
        this.page = page;
        viewport.setZoom(zoom);
        if (viewer != null) {
            viewer.fireDocumentUpdated(new DocumentPanelEvent(this, "pageChanged"));
        }
    }
}
