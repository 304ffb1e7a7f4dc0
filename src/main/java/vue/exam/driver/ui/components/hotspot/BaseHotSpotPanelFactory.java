package vue.exam.driver.ui.components.hotspot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.Border;
import vue.exam.core.resource.ResourceContainer;

/**
 * The resources shared by the hot spot panel factories: images, region borders and the region fill.
 */
public abstract class BaseHotSpotPanelFactory implements HotSpotPanelFactory2 {

    /** The borders of a hot spot panel's regions. */
    public enum BorderName {
        Region,
        Highlight
    }

    /** How opaque the region fill is (0 to 255). */
    private static final int FILL_ALPHA = 64;

    private static final Color FILL_COLOR = Color.YELLOW;

    private final ResourceContainer resourceContainer;

    protected BaseHotSpotPanelFactory(final ResourceContainer resourceContainer) {
        if (resourceContainer == null) {
            throw new IllegalArgumentException("resourceContainer is required");
        }
        this.resourceContainer = resourceContainer;
    }

    protected final ResourceContainer getResourceContainer() {
        return resourceContainer;
    }

    /** @return the resource location of this factory's images and borders */
    protected abstract String getImageKey();

    /**
     * @return the image an image node refers to by its URI, or null where the node is null or holds none
     */
    protected ImageIcon readImage(final ContentNode imageNode) throws IOException {
        if (imageNode == null) {
            return null;
        }
        final String uri = imageNode.getAttribute(AttributeKey.URI);
        // A node without a URI counts as having no image and gives null. A URI that the resources
        // do not hold throws IOException instead.
        if (uri == null) {
            return null;
        }
        final ImageIcon icon = resourceContainer.getImageResourceByURI(uri);
        if (icon == null) {
            throw new IOException("image not found: " + uri);
        }
        return icon;
    } // readImage

    protected int getAlpha() {
        return FILL_ALPHA;
    }

    protected Color getFillColor() {
        return FILL_COLOR;
    }

    protected Border getBorder(final BorderName name) {
        // The border is looked up by image key and by the constant's name ("Region", "Highlight"),
        // so renaming a constant changes the resource that is read.
        return resourceContainer.getBorderResource(getImageKey(), name.name());
    }

    /**
     * @return the style of regions drawn with the given border's line and filled with the given color
     */
    protected HotspotStyle createStyle(final Border border, final Color fillColor, final int alpha) {
        // Without a border, or with one that is not a LineBorder, regions get a black line one
        // pixel wide.
        Color strokeColor = Color.BLACK;
        int strokeWidth = 1;
        if (border != null && border.getBorder() instanceof LineBorder) {
            final LineBorder line = (LineBorder) border.getBorder();
            strokeColor = line.getLineColor();
            strokeWidth = line.getThickness();
        }
        // The width is passed twice: as a number and as a BasicStroke of that width.
        return new HotspotStyle(fillColor, alpha, strokeColor, strokeWidth, new BasicStroke(strokeWidth));
    } // createStyle

    /** Gives the panel its outer border. */
    protected void configurePanel(final HotSpotPanel panel) {
        final Border border = getBorder(BorderName.Region);
        // Without a Region border the panel keeps the border it already has.
        if (border != null) {
            panel.setBorder(border.getBorder());
        }
    } // configurePanel
}
