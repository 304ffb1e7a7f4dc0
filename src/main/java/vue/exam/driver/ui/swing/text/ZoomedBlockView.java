/*
 * Scales a BlockView's painting and geometry by a zoom factor read from a document property. Every
 * span, layout, painting and coordinate method calls getZoomFactor again, so a changed property
 * takes effect on the next layout or paint. Painting scales the graphics transform and restores it
 * afterwards. Spans and modelToView results are multiplied by the factor, while layout and
 * viewToModel divide incoming sizes and points back into unzoomed units before calling BlockView.
 */
package vue.exam.driver.ui.swing.text;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.html.BlockView;

/**
 * Block view that scales its painting and geometry by the document's zoom factor.
 *
 */
class ZoomedBlockView extends BlockView {
    static final String ZOOM_KEY = decode("");

    /**
     * Restores an encoded string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @param elem Element
     * @param axis int
     */
    ZoomedBlockView(Element elem, int axis) {
        super(elem, axis);
    }

    /**
     * Returns the zoom factor stored in the document, or 1 if none is set.
     *
     * @return double
     */
    public double getZoomFactor() {
        // The property must hold a Double; when it is absent the factor is 1, so the view behaves
        // like a plain BlockView.
        Double zoomFactorObj = (Double) getDocument().getProperty(ZOOM_KEY);
        if (zoomFactorObj != null) {
            return zoomFactorObj.doubleValue();
        } else {
            return 1;
        }
    }

    public void paint(Graphics g, Shape a) {
        Graphics2D g2 = (Graphics2D)g;
        // Requests fractional font metrics so that glyph advances are not rounded to whole pixels
        // before the scale is applied.
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        double zoom = getZoomFactor();
        // Saves the transform before scaling and restores it afterwards, so painters after this
        // view do not inherit the zoom.
        AffineTransform at = g2.getTransform();
        g2.scale(zoom, zoom);
        super.paint(g2, a);
        g2.setTransform(at);
    }

    public float getMinimumSpan(int axis) {
        // Each span is the unzoomed span times the factor: a preferred width of 100 at zoom 2
        // reports 200.
        return (float)(super.getMinimumSpan(axis) * getZoomFactor());
    }

    public float getMaximumSpan(int axis) {
        return (float)(super.getMaximumSpan(axis) * getZoomFactor());
    }

    public float getPreferredSpan(int axis) {
        return (float)(super.getPreferredSpan(axis) * getZoomFactor());
    }

    protected void layout(int width, int height) {
        // Converts the offered width back to unzoomed units, so a 400-pixel width at zoom 2 lays
        // out children in 200.
        super.layout(new Double(width / getZoomFactor()).intValue(),
                     new Double(height * getZoomFactor()).intValue());
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) throws
        BadLocationException {
        double zoom = getZoomFactor();
        Rectangle r = super.
            modelToView(pos, a.getBounds(), b).getBounds();
        // Scales the unzoomed caret rectangle by the factor, truncating each value to an int.
        r.x = (int) (r.x * zoom);
        r.y = (int) (r.y * zoom);
        r.width = (int) (r.width * zoom);
        r.height = (int) (r.height * zoom);
        return r;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        double zoom = getZoomFactor();
        Rectangle r = a.getBounds();
        // Divides the point and allocation by the factor so BlockView works in unzoomed units: x
        // 200 at zoom 2 becomes 100.
        x /= zoom;
        y /= zoom;
        r.x = (int) (r.x / zoom);
        r.y = (int) (r.y / zoom);
        r.width = (int) (r.width / zoom);
        r.height = (int) (r.height / zoom);
        return super.viewToModel(x, y, r, bias);
    }
}
