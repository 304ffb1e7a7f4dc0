/*
 * Shows a scanned image's thumbnail as a Swing label and marks selection and focus by swapping its
 * border. The isSelected flag and the current focus decide which of three borders setSelected,
 * setFocusGained and updateColor apply: a highlight border on focus, a border in a resource colour
 * when the label is selected but not focused, and an empty border otherwise. Colours come from
 * LookAndFeelController and ResourceContainer, and the two keys for the resource colour come from
 * STRINGS, which the static initializer fills before any instance exists.
 */
package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Label showing the thumbnail of a scanned image.
 */
public final class ImageLabel extends JLabel {
    /**
     * Kept only for its getter; the constructor builds the icon from it once.
     */
    private final String thumbnailIconFileName;
    private final String imageFileName;
    private final LookAndFeelController lookAndFeelController;
    private final ResourceContainer resourceContainer;
    /**
     * Width in pixels of each side of the empty border. The selected borders are 1 + 4 = 5 pixels
     * wide too, so the icon does not shift when the border changes.
     */
    private static final int BORDER_SIZE = 5;
    /**
     * Lets focus loss and colour refreshes choose between the selected-unfocused border and the
     * empty border.
     */
    private boolean isSelected;
    static final long serialVersionUID = 3198413804550771252L;
    /**
     * Holds the two keys passed to getColorResource, set once by the static initializer.
     */
    private static final String[] STRINGS;

    // Decodes the string constants of this class.
    static {
        String[] strings = new String[2];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        // The loop starts in state -1, so the default branch stores the first value at index 0 and
        // moves to index 1 and state 0. State 0 stores the second value and leaves the loop with
        // the array complete.
        int nextState = -1;
        String[] decoded = null;
        decode:
        while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int remaining = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char character = work[offset];
                        int key;
                        // Each character is XORed with a key picked by its position modulo 5, so
                        // the five keys repeat every five characters.
                        switch (position % 5) {
                            case 0:
                                key = 66;
                                break;
                            case 1:
                                key = 118;
                                break;
                            case 2:
                                key = 52;
                                break;
                            case 3:
                                key = 60;
                                break;
                            default:
                                key = 40;
                                break;
                        }
                        work[offset] = (char) (character ^ key);
                        position++;
                        if (remaining != 0) {
                            break;
                        }
                        work = buffer;
                        offset = remaining;
                    }
                    phase = 1;
                    continue;
                }
                if (remaining <= position) {
                    // Interning makes equal keys share one String instance.
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            decoded = strings;
                            break decode;
                        default:
                            target[index] = value;
                            target = strings;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
        STRINGS = decoded;
    }

    public ImageLabel(final String thumbnailIconFileName, final String imageFileName, final LookAndFeelController lookAndFeelController,
                      final ResourceContainer resourceContainer) {
        this.thumbnailIconFileName = thumbnailIconFileName;
        this.imageFileName = imageFileName;
        this.lookAndFeelController = lookAndFeelController;
        this.resourceContainer = resourceContainer;
        // The icon is loaded straight from the thumbnail path. No border is set here, so it stays
        // unchanged until setSelected or setFocusGained runs.
        setIcon(new ImageIcon(thumbnailIconFileName));
    }

    /**
     * Builds a 1-pixel line in the background colour around a 4-pixel highlight line, which gives
     * 5-pixel insets.
     */
    private Border createSelectedBorder() {
        final Color highLightColor = lookAndFeelController.getSelectionColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND);
        final Border focusedBorder = BorderFactory.createLineBorder(highLightColor, 4);
        final Color backgroundColor = lookAndFeelController.getBorderColor(LookAndFeelController.ColorCategory.BACKGROUND);
        final Border transitionalBorder = BorderFactory.createLineBorder(backgroundColor, 1);

        return BorderFactory.createCompoundBorder(transitionalBorder, focusedBorder);
    }

    /**
     * Uses the same layout as createSelectedBorder, but the inner colour comes from the resource
     * container under the STRINGS keys.
     */
    private Border createdSelectedUnfocusedBorder() {
        final Color highLightColor = resourceContainer.getColorResource(STRINGS[0], STRINGS[1], false);
        final Border focusedBorder = BorderFactory.createLineBorder(highLightColor, 4);
        final Color backgroundColor = lookAndFeelController.getBorderColor(LookAndFeelController.ColorCategory.BACKGROUND);
        final Border transitionalBorder = BorderFactory.createLineBorder(backgroundColor, 1);

        return BorderFactory.createCompoundBorder(transitionalBorder, focusedBorder);
    }

    /**
     * Reserves the same 5 pixels as the selected borders but paints nothing, and needs no instance
     * state.
     */
    private static Border createUnselectedBorder() {
        return BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);
    }

    /**
     * Returns the filename of the image represented by this label.
     *
     * @return The filename of the image represented by this label
     */
    public String getImageFileName() {
        return imageFileName;
    }

    /**
     * Returns the filename of the thumbnail of this image.
     *
     * @return The filename of the thumbnail of this image
     */
    public String getThumbnailIconFileName() {
        return thumbnailIconFileName;
    }

    /**
     * Selecting makes the label focusable and asks for focus. Because requestFocus may not grant
     * focus at once, hasFocus is checked and the unfocused border is used until focus arrives.
     * Deselecting removes focusability and applies the empty border.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        if (isSelected) {
            setFocusable(isSelected);
            requestFocus();
            if (hasFocus()) {
                setBorder(createSelectedBorder());
            } else {
                setBorder(createdSelectedUnfocusedBorder());
            }
        } else {
            setFocusable(false);
            setBorder(createUnselectedBorder());
        }
    }

    /**
     * An argument of true always gives the highlight border, even when the label is not selected.
     * An argument of false falls back on isSelected.
     */
    public void setFocusGained(boolean b) {
        if (b) {
            setBorder(createSelectedBorder());
        } else if (isSelected) {
            setBorder(createdSelectedUnfocusedBorder());
        } else {
            setBorder(createUnselectedBorder());
        }
    }

    /**
     * Rebuilds the border from the current colours after they change. Unselected labels keep their
     * unpainted empty border, so they are skipped.
     */
    public void updateColor() {
        if (isSelected) {
            if (hasFocus()) {
                setBorder(createSelectedBorder());
            } else {
                setBorder(createdSelectedUnfocusedBorder());
            }
        }
    }
}
