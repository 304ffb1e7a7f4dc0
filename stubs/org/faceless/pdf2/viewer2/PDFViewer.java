// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size and a text; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PropertyManager;

/**
 * The viewer: its features (its widgets are initialized with it), its settings, its document panel and the
 * listeners of that panel, told when a document is loaded ("loaded") and when the page changes.
 */
public class PDFViewer extends JPanel {

    private final List<ViewerFeature> features = new ArrayList<ViewerFeature>();
    private final List<DocumentPanelListener> listeners = new ArrayList<DocumentPanelListener>();
    private final DocumentPanel documentPanel = new DocumentPanel();
    private PropertyManager propertyManager;

    public PDFViewer(Collection<? extends ViewerFeature> features) {
        this.features.addAll(features);
        documentPanel.setViewer(this);
        add(documentPanel);
        for (ViewerFeature feature : features) {
            if (feature instanceof ViewerWidget) {
                ((ViewerWidget) feature).initialize(this);
            }
        }
    }

    public DocumentPanel getActiveDocumentPanel() {
        return documentPanel;
    }

    /** Shows the document in the document panel, at its first page. */
    public void loadPDF(PDF pdf) {
        documentPanel.setPDF(pdf);
        fireDocumentUpdated(new DocumentPanelEvent(documentPanel, "loaded"));
    }

    void fireDocumentUpdated(DocumentPanelEvent event) {
        for (DocumentPanelListener listener : new ArrayList<DocumentPanelListener>(listeners)) {
            listener.documentUpdated(event);
        }
    }

    public Collection<ViewerFeature> getFeatures() {
        return new ArrayList<ViewerFeature>(features);
    }

    public PropertyManager getPropertyManager() {
        return propertyManager;
    }

    public void setPropertyManager(PropertyManager propertyManager) {
        this.propertyManager = propertyManager;
    }

    public void addDocumentPanelListener(DocumentPanelListener listener) {
        listeners.add(listener);
    }
}
