/*
 * Frames the button's image in a black one-pixel outline on a transparent canvas, or gives null
 * when there is no image.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * The button's image with a one-pixel outline around it.
 */
public class OutlineButtonIconFactory implements ButtonIconFactory {

    @Override
    public ImageIcon createIcon(final Button button) {
        final ImageIcon image = button.getImage();
        if (image == null) {
            return null;
        }
        // Each side grows by two, so a 16x16 image gives 18x18 and is drawn at (1,1); drawRect
        // spans one more pixel than its width, so width minus one puts the frame on rows and
        // columns 0 and 17.
        final BufferedImage result = new BufferedImage(image.getIconWidth() + 2, image.getIconHeight() + 2,
            BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = result.createGraphics();
        g.drawImage(image.getImage(), 1, 1, null);
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, result.getWidth() - 1, result.getHeight() - 1);
        g.dispose();
        return new ImageIcon(result);
    } // createIcon
}
