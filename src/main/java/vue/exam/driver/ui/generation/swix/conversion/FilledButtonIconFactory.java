/*
 * Copies the button's image onto an opaque white rectangle of the same size, so transparent areas
 * show white, or gives null when there is no image.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * The button's image on a filled (opaque white) background.
 */
public class FilledButtonIconFactory implements ButtonIconFactory {

    @Override
    public ImageIcon createIcon(final Button button) {
        final ImageIcon image = button.getImage();
        if (image == null) {
            return null;
        }
        // An RGB image has no alpha channel, so the white fill must come first; without it the
        // pixels the image leaves uncovered would stay black.
        final BufferedImage result = new BufferedImage(image.getIconWidth(), image.getIconHeight(),
            BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = result.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, result.getWidth(), result.getHeight());
        g.drawImage(image.getImage(), 0, 0, null);
        g.dispose();
        return new ImageIcon(result);
    } // createIcon
}
