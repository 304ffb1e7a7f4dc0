/*
 * Halves the button's image in each dimension, or gives null when there is no image.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.awt.Image;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * The button's image at half its size.
 */
public class CompactButtonIconFactory implements ButtonIconFactory {

    @Override
    public ImageIcon createIcon(final Button button) {
        final ImageIcon image = button.getImage();
        if (image == null) {
            return null;
        }
        // Each side stays at least 1, because a 1x25 image would halve to 0x12, which
        // getScaledInstance rejects; it becomes 1x12 instead.
        return new ImageIcon(image.getImage().getScaledInstance(Math.max(1, image.getIconWidth() / 2),
            Math.max(1, image.getIconHeight() / 2), Image.SCALE_SMOOTH));
    } // createIcon
}
