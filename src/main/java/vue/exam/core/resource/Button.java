/*
 * Holds the label, tooltip, mnemonic and five icons for one button and turns them into Swing
 * buttons on request. Each createJButton call builds a fresh JButtonExtended, so buttons made from
 * one description share only the icon objects. The static sharedCounter is read by the border
 * painters in this package to choose between painting branches.
 */
package vue.exam.core.resource;

import com.vue.core.ui.component.JButtonExtended;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class Button {

    public Button(String text, String tooltip, Character mnemonic, ImageIcon image, ImageIcon rolloverImage, ImageIcon disabledImageIcon,
            ImageIcon selectedImageIcon, ImageIcon selectedRolloverImageIcon) {
        this.text = text;
        toolTips = tooltip;
        this.mnemonic = mnemonic;
        this.image = image;
        this.rolloverImage = rolloverImage;
        disabledImage = disabledImageIcon;
        selectedImage = selectedImageIcon;
        selectedRolloverImage = selectedRolloverImageIcon;
    }

    public JButton createJButton() {
        // Shorthand for a button with all five icons set.
        return createJButton(true);
    }

    public JButton createJButton(boolean withIcons) {
        JButton button = new JButtonExtended();
        button.setText(text);
        button.setToolTipText(toolTips);
        // mnemonic must not be null: unboxing it with charValue would throw NullPointerException.
        button.setMnemonic(mnemonic.charValue());
        // With withIcons false only text, tooltip and mnemonic are set, and the button keeps
        // Swing's default of no icons.
        if (withIcons) {
            button.setIcon(image);
            button.setRolloverIcon(rolloverImage);
            button.setDisabledIcon(disabledImage);
            button.setSelectedIcon(selectedImage);
            button.setRolloverSelectedIcon(selectedRolloverImage);
        }
        return button;
    }

    public ImageIcon getDisabledImage() {
        return disabledImage;
    }

    public ImageIcon getImage() {
        return image;
    }

    public Character getMnemonic() {
        return mnemonic;
    }

    public ImageIcon getRolloverImage() {
        return rolloverImage;
    }

    public ImageIcon getSelectedImage() {
        return selectedImage;
    }

    public ImageIcon getSelectedRolloverImage() {
        return selectedRolloverImage;
    }

    public String getText() {
        return text;
    }

    public String getToolTips() {
        return toolTips;
    }

    private final ImageIcon disabledImage;
    private final ImageIcon image;
    private final Character mnemonic;
    private final ImageIcon rolloverImage;
    private final ImageIcon selectedImage;
    private final ImageIcon selectedRolloverImage;
    private final String text;
    private final String toolTips;
    /**
     * Public, mutable and shared process-wide; BorderBevel and BorderSolid read it on every paint.
     */
    public static int sharedCounter;
}
