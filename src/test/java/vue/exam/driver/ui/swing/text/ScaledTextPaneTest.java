/*
 * Checks that a ScaledTextPane's zoom factor scales its rendered HTML. The first test expects the
 * preferred size to roughly double at zoom 2. The second expects wrapped text, laid out in a width
 * scaled by the same factor, to grow about twofold in height. Panes are built on the event
 * dispatch thread through invokeAndWait.
 */
package vue.exam.driver.ui.swing.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.junit.jupiter.api.Test;

class ScaledTextPaneTest {

    @Test
    void zoomScalesThePage() throws Exception {
        // The lambda can only capture effectively final locals, so results go into an array and
        // are read after invokeAndWait returns.
        final Dimension[] sizes = new Dimension[2];
        SwingUtilities.invokeAndWait(() -> {
            final ScaledTextPane pane = new ScaledTextPane("<html><body><p>Read the passage and answer.</p></body></html>");
            sizes[0] = pane.getPreferredSize();
            pane.setZoomFactor(2.0);
            sizes[1] = pane.getPreferredSize();
        });
        assertEquals(2.0, sizes[1].getWidth() / sizes[0].getWidth(), 0.1);
        assertEquals(2.0, sizes[1].getHeight() / sizes[0].getHeight(), 0.25);
    }

    @Test
    void zoomedTextWrapsAtTheWidthItIsShownIn() throws Exception {
        final float[] heights = new float[2];
        SwingUtilities.invokeAndWait(() -> {
            for (int zoom = 1; zoom <= 2; zoom++) {
                final ScaledTextPane pane = new ScaledTextPane(
                        "<html><body><p>" + "Read the passage and answer. ".repeat(20) + "</p></body></html>");
                pane.setZoomFactor(zoom);
                final View root = pane.getUI().getRootView(pane);
                // The width is scaled with the zoom (200, then 400), so the line breaks should
                // stay the same and only the height should scale.
                root.setSize(200 * zoom, 2000);
                heights[zoom - 1] = root.getPreferredSpan(View.Y_AXIS);
            }
        });
        assertEquals(2.0, heights[1] / heights[0], 0.25);
    }
}
