// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

import org.faceless.pdf2.PDFAction;

/** Handles the document actions it matches. */
public abstract class ActionHandler extends ViewerFeature {

    public ActionHandler(String name) {
        super(name);
    }

    public abstract boolean matches(DocumentPanel panel, PDFAction action);

    public abstract void run(DocumentPanel panel, PDFAction action);
}
