package vue.exam.driver.ui.swing.text;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Shows an HTML text at a zoom factor: the whole page is laid out and painted scaled.
 */
public class ScaledTextPane extends JEditorPane {

    private static final long serialVersionUID = 1L;

    /**
     * @param html the HTML text to show
     */
    public ScaledTextPane(final String html) {
        // The kit is set before the text, so the text is parsed into the kit's zooming views.
        setEditorKit(new ScaledEditorKit());
        setText(html);
    }

    /** Sets the zoom factor (1 is 100%) and lays the text out again. */
    public void setZoomFactor(final double zoomFactor) {
        // Kept as a document property so the page view can find it while laying out.
        getDocument().putProperty(ZoomedBlockView.ZOOM_KEY, Double.valueOf(zoomFactor));
        // the page view reads the factor while laying out: have it lay out again
        final View root = getUI().getRootView(this);
        // With no child under the root there is no page view to tell yet.
        if (root.getViewCount() > 0) {
            root.getView(0).preferenceChanged(null, true, true);
        }
        revalidate();
        repaint();
    } // setZoomFactor

    /** An HTML kit whose page view scales. */
    private static final class ScaledEditorKit extends HTMLEditorKit {

        private static final long serialVersionUID = 1L;

        @Override
        public ViewFactory getViewFactory() {
            // A new factory on each call.
            return new ScaledViewFactory();
        }
    }

    private static final class ScaledViewFactory extends HTMLEditorKit.HTMLFactory {

        @Override
        public View create(final Element elem) {
            final AttributeSet attributes = elem.getAttributes();
            // Only the html element, the root of the page, gets the zooming view, so the whole
            // page is scaled once as a unit.
            if (attributes.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.HTML) {
                return new ZoomedBlockView(elem, View.Y_AXIS);
            }
            return super.create(elem);
        }
    }
}
