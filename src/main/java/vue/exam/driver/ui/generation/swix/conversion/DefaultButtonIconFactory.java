/*
 * Gives the button resource's own image object unchanged, or null when it has none.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * The button's own image.
 */
public class DefaultButtonIconFactory implements ButtonIconFactory {

    @Override
    public ImageIcon createIcon(final Button button) {
        return button.getImage();
    }
}
