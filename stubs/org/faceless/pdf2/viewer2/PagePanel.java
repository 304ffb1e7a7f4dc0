// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

import java.awt.geom.Rectangle2D;

import org.faceless.pdf2.PDFPage;

/** Panel showing a page. */
public class PagePanel {

    /** The area of the whole page, in points. */
    public static Rectangle2D getFullPageView(PDFPage page) {
        return new Rectangle2D.Float(0, 0, page.getWidth(), page.getHeight());
    }
}
