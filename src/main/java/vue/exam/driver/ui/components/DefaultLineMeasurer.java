package vue.exam.driver.ui.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Resolves a component embedded in rich text to an image of it, drawn at its preferred size
 * (an empty reference gives a 1 x 1 image).
 */
class DefaultLineMeasurer implements ComponentReferenceResolver {

    @Override
    public ImageProvider resolve(final TempAthenaStyledTextUtils.ComponentReference reference) {
        // An unresolved reference is drawn itself; a resolved one draws the component it points
        // to.
        final Component component = (reference.getResolved() == null) ? reference : reference.getResolved();
        final Dimension size = component.getPreferredSize();
        // At least 1 x 1, because BufferedImage rejects a zero width or height: a 0 x 20 preferred
        // size gives a 1 x 20 image.
        final int width = Math.max(1, size.width);
        final int height = Math.max(1, size.height);
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Sized to the image before painting, so it paints at exactly the image's size.
        component.setSize(width, height);
        final Graphics2D g = image.createGraphics();
        component.paint(g);
        g.dispose();
        return new ImageSourceAdapter(this, image);
    } // resolve
}
