/*
 * Checks that IconHotSpotStrategy.findLinkedPoint returns the grid point whose marker icon covers
 * a click, and null when no marker does.
 */
package vue.exam.driver.ui.components.hotspot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class IconHotSpotStrategyTest {

    @Test
    void clickSelectsTheMarkerUnderIt() {
        // One style is used for both constructor arguments.
        final HotspotStyle style = new HotspotStyle(Color.YELLOW, 64, Color.BLACK, 1, new BasicStroke(1));
        final IconHotSpotStrategy strategy = new IconHotSpotStrategy(style, style);
        // a 4 x 4 pixel marker covers 60 x 60 content units (15 a pixel)
        strategy.setIcon(new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB)));
        final Point first = new Point(150, 150);
        final Point second = new Point(600, 600);
        strategy.setGridPoints(Arrays.asList(first, second));

        // The click is 20 units right of and 20 units above (150, 150), inside its 60-unit marker,
        // so the marker area reaches both sides of its point.
        assertEquals(first, strategy.findLinkedPoint(new Point(170, 130)));
        // Here the click is 10 units left of and 20 units below (600, 600).
        assertEquals(second, strategy.findLinkedPoint(new Point(590, 620)));
        // (400, 400) is 250 units from each point in both directions, far beyond a 60-unit marker.
        assertNull(strategy.findLinkedPoint(new Point(400, 400)));
    }
}
