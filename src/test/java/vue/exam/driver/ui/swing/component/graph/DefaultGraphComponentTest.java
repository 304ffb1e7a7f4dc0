/*
 * Tests GraphModel's range and the order of its ticks. It also paints a DefaultGraphComponent into
 * an off-screen image and measures the bar from its pixels. Ticks added as 100, 0, 50 into the
 * TreeSet must come back with 0 first and 100 last.
 */
package vue.exam.driver.ui.swing.component.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class DefaultGraphComponentTest {

    @Test
    void modelOrdersTicksAndMeasuresRange() {
        final TreeSet<DataPoint> ticks = new TreeSet<DataPoint>();
        ticks.add(new DataPoint(100, "100", null, Color.BLACK));
        ticks.add(new DataPoint(0, "0", null, Color.BLACK));
        ticks.add(new DataPoint(50, "50", null, Color.BLACK));
        final GraphModel model = new GraphModel(0d, 100d, new BarData(40, Color.RED), ticks);

        // Here the bounds 0 and 100 give a range of 100.
        assertEquals(100d, model.getRange());
        assertEquals("0", model.getFirstDataPoint().getLabel());
        assertEquals("100", model.getLastDataPoint().getLabel());
        // A model built with no tick set returns null for its first point rather than failing.
        assertNull(new GraphModel(0d, 10d, null, null).getFirstDataPoint());
    }

    @Test
    void barIsFilledUpToItsValue() {
        final GraphModel model = new GraphModel(0d, 100d, new BarData(40, Color.RED), new TreeSet<DataPoint>());
        final DefaultGraphComponent graph = new DefaultGraphComponent(200, 60, model, Color.WHITE, Color.BLACK, null);
        graph.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        // The component is never shown, so setSize gives it the bounds it paints within.
        graph.setSize(200, 60);
        final BufferedImage image = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        graph.paint(g);
        g.dispose();

        // the outline of the whole bar is on its top row, the fill inside it
        final int outline = count(image, 0, Color.BLACK);
        // Row 2 crosses the red fill. Its red pixels divided by row 0's black outline pixels give
        // the filled share: 40 of 100 should give 0.4, within 0.03.
        final int fill = count(image, 2, Color.RED);
        assertNotEquals(0, outline);
        assertEquals(0.4, (double) fill / outline, 0.03);
    }

    /**
     * Counts only exact RGB matches in one row, so blended edge pixels are left out.
     */
    private static int count(final BufferedImage image, final int y, final Color color) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            if (image.getRGB(x, y) == color.getRGB()) {
                n++;
            }
        }
        return n;
    }
}
