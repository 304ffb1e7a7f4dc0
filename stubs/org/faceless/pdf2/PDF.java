// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A document: its pages. */
public class PDF {

    private static PropertyManager propertyManager;
    private final List<PDFPage> pages = new ArrayList<PDFPage>();

    /**
     * Read-only here, unlike the library, whose page list can be edited.
     */
    public List<PDFPage> getPages() {
        return Collections.unmodifiableList(pages);
    }

    /** Adds a page (stand-in for building or loading a document). */
    public void addPage(PDFPage page) {
        pages.add(page);
    }

    public int getNumberOfPages() {
        return pages.size();
    }

    public PDFPage getPage(int index) {
        return pages.get(index);
    }

    public static PropertyManager getPropertyManager() {
        return propertyManager;
    }

    public static void setPropertyManager(PropertyManager manager) {
        propertyManager = manager;
    }
}
