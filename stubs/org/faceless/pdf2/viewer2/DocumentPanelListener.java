// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

/** Told of the changes of the viewer's document panels. */
public interface DocumentPanelListener {

    void documentUpdated(DocumentPanelEvent event);
}
