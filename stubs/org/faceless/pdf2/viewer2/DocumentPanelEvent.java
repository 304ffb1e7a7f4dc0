// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

/** A change of a document panel, named by its type. */
public class DocumentPanelEvent {

    private final DocumentPanel panel;
    private final String type;

    public DocumentPanelEvent(DocumentPanel panel, String type) {
        this.panel = panel;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public DocumentPanel getDocumentPanel() {
        return panel;
    }
}
