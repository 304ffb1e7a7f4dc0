package com.vue.exam.driver.ui.swing.text;

/**
 * Keys of the document properties of a styled text.
 */
public final class StyledTextConstants {

    /** Document property: how many characters of the text are images that are not rendered (an Integer). */
    public static final String IMAGE_NON_RENDERED_KEY = "imageNonRendered";

    /**
     * Holds keys only and is never instantiated.
     */
    private StyledTextConstants() {
    }
}
