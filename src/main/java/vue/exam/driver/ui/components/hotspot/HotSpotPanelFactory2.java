package vue.exam.driver.ui.components.hotspot;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.io.IOException;

import vue.exam.core.content.ContentNode;

/**
 * Creates the panel of a hot spot item: its background image, marker and regions.
 */
public interface HotSpotPanelFactory2 {

    /**
     * Throws IOException when the content needed for the panel cannot be read; the caller gets no
     * panel.
     */
    HotSpotPanel createPanel(ContentNode hotSpotNode, double zoomFactor, Font font, MouseAdapter mouseListener)
            throws IOException;
}
