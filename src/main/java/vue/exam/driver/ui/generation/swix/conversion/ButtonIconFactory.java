package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * Makes the icon of a button resource in one style.
 */
public interface ButtonIconFactory {

    /**
     * May return null where the button has no image; the text style never does.
     */
    ImageIcon createIcon(Button button);
}
