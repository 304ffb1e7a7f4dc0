package vue.exam.driver.ui.controllers;

import javax.swing.SwingConstants;

/**
 * The horizontal alignment of a text field, by its name in the content.
 */
public enum TextAlignment {
    LEFT(SwingConstants.LEFT), CENTER(SwingConstants.CENTER), RIGHT(SwingConstants.RIGHT),
    LEADING(SwingConstants.LEADING), TRAILING(SwingConstants.TRAILING);

    private final int alignmentValue;

    TextAlignment(final int alignmentValue) {
        this.alignmentValue = alignmentValue;
    }

    /** The Swing alignment constant. */
    public int getAlignmentValue() {
        return alignmentValue;
    }

    /** The alignment of the name (case ignored); LEADING when unknown. */
    public static TextAlignment fromString(final String name) {
        for (TextAlignment alignment : values()) {
            if (alignment.name().equalsIgnoreCase(name)) {
                return alignment;
            }
        }
        // A null or unknown name gives LEADING, which aligns to the leading edge of the field's
        // orientation.
        return LEADING;
    } // fromString
}
