package com.vue.core.ui.util;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Toolkit;

/**
 * The media that content is laid out for, each with its resolution in dots per inch.
 */
public enum Media {

    /** The screen that content is designed for: 96 dpi. */
    DEFAULT_SCREEN,

    /** The screen the program runs on: its resolution as the toolkit reports it, 96 dpi without a screen. */
    TARGET_SCREEN,

    /** Print: 72 dpi, the resolution of font points. */
    PRINT;

    /** @return the {@link java.awt.Image} scaling hint for images on the media: smooth for print, default on screens */
    public int getImageScalingHint() {
        // Smooth scaling is slower, but gives better quality for print.
        return this == PRINT ? java.awt.Image.SCALE_SMOOTH : java.awt.Image.SCALE_DEFAULT;
    }

    /** @return the resolution in dots per inch */
    public int getDPI() {
        switch (this) {
        case PRINT:
            return 72;
        case TARGET_SCREEN:
            // Without a display the toolkit throws HeadlessException, so that case is checked
            // first. It is caught in case it is thrown anyway.
            if (!GraphicsEnvironment.isHeadless()) {
                try {
                    return Toolkit.getDefaultToolkit().getScreenResolution();
                } catch (HeadlessException e) {
                    return 96;
                }
            }
            return 96;
        // DEFAULT_SCREEN.
        default:
            return 96;
        }
    }

}
