package vue.exam.driver.ui.swing.text;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Scales images smoothly.
 */
public final class ImageScaler {

    private ImageScaler() {
    }

    /**
     * @param image the image to scale
     * @param type the image type of the result
     * @param factor the scale factor (1 keeps the size)
     * @return a new image of the given type, factor times the size of the original (at least 1 x 1 pixel)
     */
    public static BufferedImage scale(final BufferedImage image, final int type, final double factor) {
        // Rounded, then raised to at least 1: a width of 3 at factor 0.1 gives 0.3, rounds to 0
        // and becomes 1, since an image needs a positive size.
        final int width = Math.max(1, (int) Math.round(image.getWidth() * factor));
        final int height = Math.max(1, (int) Math.round(image.getHeight() * factor));
        final BufferedImage result = new BufferedImage(width, height, type);
        final Graphics2D g = result.createGraphics();
        // Bilinear interpolation and quality rendering give the smooth result.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(image, 0, 0, width, height, null);
        // Disposed once drawing ends to release the graphics' resources.
        g.dispose();
        return result;
    } // scale
}
