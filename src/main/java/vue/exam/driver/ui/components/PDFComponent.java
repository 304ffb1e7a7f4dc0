package vue.exam.driver.ui.components;

import java.util.Arrays;

import javax.swing.JScrollPane;

import org.faceless.pdf2.viewer2.PDFViewer;
import org.faceless.pdf2.viewer2.ViewerFeature;

import vue.exam.core.resource.ResourceContainer;

/**
 * The scrolling view of a PDF exhibit: the viewer with its page navigation, its drag toggle, its zoom buttons
 * and zoom level, and the driver's fixed settings; and whether the view was scrolled to its end.
 */
public class PDFComponent extends JScrollPane {

    /** The states of a request to restore the view of the document. */
    public enum RestoreStatusType {
        CLEAR, REQUESTED, QUEUED
    }

    /**
     * The same tracker is added to both scroll bars below, so vertical and horizontal scrolling
     * both reach it.
     */
    private final ScrollEndTracker scrollEndTracker = new ScrollEndTracker(this);

    public PDFComponent(final ResourceContainer resources) {
        // The viewer is built with exactly these features, in this order.
        final PDFViewer viewer = new PDFViewer(Arrays.<ViewerFeature>asList(new GoToActionHandler(),
                new ViewportDragToggle(resources), new ZoomInButton(resources), new ZoomOutButtonWidget(resources),
                new ZoomLevelOption()));
        // Set before the viewer is placed in the scroll pane, so its first display already uses
        // the fixed settings.
        viewer.setPropertyManager(new StaticPropertyManager());
        setViewportView(viewer);
        getVerticalScrollBar().addAdjustmentListener(scrollEndTracker);
        getHorizontalScrollBar().addAdjustmentListener(scrollEndTracker);
    }
}
