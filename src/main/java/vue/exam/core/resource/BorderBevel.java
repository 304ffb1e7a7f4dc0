/*
 * Paints a two-ring bevelled frame and hands it to Swing as a javax.swing.border.Border. The outer
 * class keeps the four colours, the unscaled thickness from BorderLine and a zoomed ring width,
 * currentThickness. The private painter is created lazily by getBorder and reads those fields each
 * time Swing asks for insets or painting, so applyZoomFactor takes effect without rebuilding it.
 * paintBorder calls paintBevel twice, the second time one ring further in, and the insets reserve
 * room for both rings.
 */
package vue.exam.core.resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

import vue.exam.core.state.Event;

public class BorderBevel extends BorderLine {

    private class BorderPainter extends AbstractBorder {
        static final long serialVersionUID = 2724420283704950128L;

        BorderPainter() {
        }

        /**
         * Two rings of currentThickness each, on all four sides; a ring width of 2 gives insets of
         * 4.
         */
        public Insets getBorderInsets(Component c) {
            int t = 2 * currentThickness;
            return new Insets(t, t, t, t);
        }

        /**
         * Same sizes as above, written into the caller's Insets and returned, as the
         * AbstractBorder contract for this overload expects.
         */
        public Insets getBorderInsets(Component c, Insets rInsets) {
            int t = 2 * currentThickness;
            rInsets.bottom = t;
            rInsets.right = t;
            rInsets.top = t;
            rInsets.left = t;
            return rInsets;
        }

        /**
         * Draws one ring: the first colour fills the top and left trapezoids, the second fills the
         * bottom and right ones, each currentThickness deep with mitred corners.
         */
        public void paintBevel(Graphics g, int x, int y, int width, int height, Color outer, Color inner) {
            int counter = Button.sharedCounter;
            g.setColor(outer);
            g.translate(x, y);
            // Coordinates are relative after the translate; with width 10 and currentThickness 2
            // the top piece is (0,0),(10,0),(8,2),(2,2).
            g.fillPolygon(new int[] { 0, width, width - currentThickness, currentThickness }, new int[] { 0, 0, currentThickness, currentThickness }, 4);
            g.fillPolygon(new int[] { 0, currentThickness, currentThickness, 0 }, new int[] { 0, currentThickness, height - currentThickness, height }, 4);
            g.setColor(inner);
            g.fillPolygon(new int[] { currentThickness, width - currentThickness, width, 0 }, new int[] { height - currentThickness, height - currentThickness, height, height },
                    4);
            g.fillPolygon(new int[] { width - currentThickness, width, width, width - currentThickness }, new int[] { currentThickness, 0, height, height - currentThickness }, 4);
            // Undo the translate so the caller's origin is unchanged for the second ring and for
            // later painting.
            g.translate(-x, -y);
            // Only when Button.sharedCounter is nonzero is Event.sharedCounter incremented, once
            // per ring drawn.
            if (counter != 0) {
                int eventCounter = Event.sharedCounter;
                eventCounter++;
                Event.sharedCounter = eventCounter;
            }
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            int counter = Button.sharedCounter;
            Graphics2D g2d = (Graphics2D) g;
            if (isPainted) {
                Stroke s = g2d.getStroke();
                g2d.setStroke(lineStyle.getStroke(thickness));
                Color oldColor = g.getColor();
                // The outer ring uses the shadow colour for top and left and the highlight colour
                // for bottom and right.
                paintBevel(g, x, y, width, height, shadowOuter, highlightOuter);
                // The inner ring starts one ring width in and is two ring widths smaller in each
                // dimension, which is why the insets are twice currentThickness.
                paintBevel(g, x + currentThickness, y + currentThickness, width - 2 * currentThickness, height - 2 * currentThickness, shadowInner, highlightInner);
                // Restore colour and stroke so later painters see the Graphics as it was handed
                // in.
                g.setColor(oldColor);
                g2d.setStroke(s);
                // With Button.sharedCounter at zero a painted border stops here, so the background
                // pass below runs only when isPainted is false.
                if (counter == 0)
                    return;
            }
            if (background != null) {
                Color gColor = g2d.getColor();
                g2d.setColor(background);
                // Draws one nested one-pixel outline per unit of the unscaled thickness; each step
                // shrinks the size by 2, and 1 more is taken because drawRect covers width+1
                // pixels, so width 20 with thickness 3 gives widths 19, 17 and 15.
                for (int i = 0; i < thickness; i++) {
                    g.drawRect(x + i, y + i, (width - i) - i - 1, (height - i) - i - 1);
                    if (counter != 0)
                        return;
                    if (counter != 0)
                        break;
                }
                g2d.setColor(gColor);
            }
        }
    }

    public BorderBevel(int thickness, vue.exam.core.resource.Border.LineStyle lineStyle, Color outer1, Color inner1, Color outer2, Color inner2) {
        currentThickness = 1;
        highlightOuter = outer1;
        highlightInner = inner1;
        shadowOuter = outer2;
        shadowInner = inner2;
        this.thickness = thickness;
        this.lineStyle = lineStyle;
        // The ring width is the zoomed thickness, truncated and clamped to at least one pixel:
        // thickness 3 at zoom 0.25 gives 0.75, truncated to 0, then raised to 1.
        currentThickness = Math.max(1, (int) ((double) thickness * zoomFactor));
    }

    /**
     * Stores the factor in BorderLine and recomputes the ring width by the constructor's rule; the
     * painter reads currentThickness on every call, so it needs no update.
     */
    public void applyZoomFactor(double zoomFactor) {
        super.zoomFactor = zoomFactor;
        currentThickness = Math.max(1, (int) ((double) thickness * super.zoomFactor));
    }

    private void createBorder() {
        border = new BorderPainter();
    }

    /**
     * Creates the painter on first request and returns that same instance afterwards.
     */
    public javax.swing.border.Border getBorder() {
        if (null == border)
            createBorder();
        return border;
    }

    public int getCurrentThickness() {
        return currentThickness;
    }

    public Color getHighlightInner() {
        return highlightInner;
    }

    public Color getHighlightOuter() {
        return highlightOuter;
    }

    public Color getShadowInner() {
        return shadowInner;
    }

    public Color getShadowOuter() {
        return shadowOuter;
    }

    /**
     * The copy gets the same thickness, style and colours, but computes its own ring width from
     * its own zoomFactor and builds its own painter on demand.
     */
    public BorderLine makeCopy() {
        return new BorderBevel(thickness, lineStyle, highlightOuter, highlightInner, shadowOuter, shadowInner);
    }

    private BorderPainter border;
    /**
     * Zoomed width in pixels of each ring, read by the painter for insets and polygons.
     */
    private int currentThickness;
    private Color highlightInner;
    private Color highlightOuter;
    private Color shadowInner;
    private Color shadowOuter;
}
