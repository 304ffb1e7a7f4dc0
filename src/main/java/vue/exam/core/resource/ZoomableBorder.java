package vue.exam.core.resource;

import java.awt.Color;

/**
 * A border resource that is scaled with the zoom of the page it is drawn on.
 */
public interface ZoomableBorder {

    /**
     * Called with the zoom factor of the page the border is drawn on; the border is scaled by it.
     */
    void applyZoomFactor(double zoomFactor);

    javax.swing.border.Border getBorder();

    void setBackground(Color background);

    void setIsPainted(boolean isPainted);
}
