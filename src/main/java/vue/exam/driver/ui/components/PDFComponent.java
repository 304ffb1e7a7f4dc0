package vue.exam.driver.ui.components;

import java.util.Arrays;

import javax.swing.JScrollPane;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.PDFViewer;
import org.faceless.pdf2.viewer2.ViewerFeature;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The scrolling view of a PDF exhibit: the viewer with its page navigation, its drag toggle, its zoom buttons
 * and zoom level, and the driver's fixed settings; the search panel of the document's text; and whether the
 * view was scrolled to its end.
 */
public class PDFComponent extends JScrollPane {

    /** The states of a request to restore the view of the document. */
    public enum RestoreStatusType {
        CLEAR, REQUESTED, QUEUED
    }

    private final PDFViewer viewer;
    private final PDFSearchPanel searchPanel;
    private final ScrollEndTracker scrollEndTracker = new ScrollEndTracker(this);

    public PDFComponent(final ResourceContainer resources, final LookAndFeelController lookAndFeel) {
        viewer = new PDFViewer(Arrays.<ViewerFeature>asList(new GoToActionHandler(), new ViewportDragToggle(resources),
                new ZoomInButton(resources), new ZoomOutButtonWidget(resources), new ZoomLevelOption()));
        viewer.setPropertyManager(new StaticPropertyManager());
        searchPanel = new PDFSearchPanel(resources, lookAndFeel);
        setViewportView(viewer);
        getVerticalScrollBar().addAdjustmentListener(scrollEndTracker);
        getHorizontalScrollBar().addAdjustmentListener(scrollEndTracker);
    }

    /** Shows the document, at its first page. */
    public void load(final PDF pdf) {
        viewer.loadPDF(pdf);
    } // load

    public DocumentPanel getDocumentPanel() {
        return viewer.getActiveDocumentPanel();
    } // getDocumentPanel

    public PDFSearchPanel getSearchPanel() {
        return searchPanel;
    } // getSearchPanel

    /** Whether the candidate scrolled the document to its end, in both directions. */
    public boolean isFullyScrolled() {
        return scrollEndTracker.isFullyScrolled();
    } // isFullyScrolled
}
