// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

import org.faceless.pdf2.PropertyManager;

/** The viewer: its features, its settings and the listeners of its document panels. */
public class PDFViewer extends JPanel {

    private final List<ViewerFeature> features = new ArrayList<ViewerFeature>();
    private final List<DocumentPanelListener> listeners = new ArrayList<DocumentPanelListener>();
    private PropertyManager propertyManager;

    public PDFViewer(Collection<? extends ViewerFeature> features) {
        this.features.addAll(features);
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
