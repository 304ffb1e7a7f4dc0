package vue.exam.driver.ui.swing.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ScaledTextPaneTest {

    @Test
    void zoomScalesThePage() throws Exception {
        final Dimension[] sizes = new Dimension[2];
        // The pane is built and measured on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            final ScaledTextPane pane = new ScaledTextPane("<html><body><p>Read the passage and answer.</p></body></html>");
            sizes[0] = pane.getPreferredSize();
            pane.setZoomFactor(2.0);
            sizes[1] = pane.getPreferredSize();
        });
        // Doubling the zoom doubles the width within 0.1; the height is held to a looser 0.25.
        assertEquals(2.0, sizes[1].getWidth() / sizes[0].getWidth(), 0.1);
        assertEquals(2.0, sizes[1].getHeight() / sizes[0].getHeight(), 0.25);
    }
}
