/*
 * Checks how ZoomableCompoundBorder turns a Border resource model into a Swing border. The nav/box
 * border read from the exam.xml test resource must become a CompoundBorder with a red 2-pixel
 * LineBorder inside and an outer border of 2-pixel insets. A zoom factor of 2 must double a line's
 * thickness, and a border that has only an outer line must become that line alone.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.junit.jupiter.api.Test;

class BorderResourceTest {

    @Test
    void aBorderResourceIsTurnedIntoItsSwingBorder() {
        // Reads exam.xml from beside this test class, so the expected colour and thicknesses
        // depend on that file's content.
        ResourceContainer container = new ResourceProviderAdaptor(
                new XMLResourceProvider(BorderResourceTest.class.getResourceAsStream("exam.xml"), true));
        Border border = container.getBorderResource("nav", "box");

        javax.swing.border.Border swing = new ZoomableCompoundBorder(border).getBorder();
        assertTrue(swing instanceof CompoundBorder);
        LineBorder inner = (LineBorder) ((CompoundBorder) swing).getInsideBorder();
        assertEquals(new Color(0xFF0000), inner.getLineColor());
        assertEquals(2, inner.getThickness());
        assertEquals(new Insets(2, 2, 2, 2), ((CompoundBorder) swing).getOutsideBorder().getBorderInsets(null), "a bevel of thickness 1");
    }

    @Test
    void aZoomedBorderScalesItsLines() {
        // With only the first (inner) line set, getBorder yields a plain LineBorder rather than a
        // compound one; zooming by 2.0 turns thickness 2 into 4.
        ZoomableCompoundBorder border = new ZoomableCompoundBorder(new Border(new BorderSolid(Color.BLUE, 2, Border.LineStyle.SOLID), null));
        border.applyZoomFactor(2.0);
        assertEquals(4, ((LineBorder) border.getBorder()).getThickness());
    }

    @Test
    void aBorderWithAnOuterLineAloneIsThatLine() {
        // Here the first argument is null and the line is the second, outer one, so no compound
        // border should wrap it.
        ZoomableCompoundBorder border = new ZoomableCompoundBorder(new Border(null, new BorderSolid(Color.BLUE, 2, Border.LineStyle.SOLID)));
        border.setIsPainted(true);
        assertEquals(Color.BLUE, ((LineBorder) border.getBorder()).getLineColor());
    }
}
