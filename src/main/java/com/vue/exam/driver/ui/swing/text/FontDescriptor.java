/*
 * Describes a font as an immutable value of face, style bits and point size. A missing style falls
 * back to plain and a missing size to 12 points, so a descriptor built without them equals one
 * given those values explicitly.
 */
package com.vue.exam.driver.ui.swing.text;

import java.awt.Font;

/**
 * A font by its face, style ({@link Font#PLAIN}, {@link Font#BOLD}, {@link Font#ITALIC}) and point size.
 * Two descriptors are equal when all three are.
 */
public final class FontDescriptor {

    private final String face;

    private final int style;

    private final int size;

    public FontDescriptor(final String face, final Integer style, final Integer size) {
        if (face == null) {
            throw new IllegalArgumentException("face is required");
        }
        this.face = face;
        // The style is kept as given and read as a bit mask: Font.BOLD | Font.ITALIC means both
        // bold and italic.
        this.style = (style == null) ? Font.PLAIN : style;
        this.size = (size == null) ? 12 : size;
    }

    public String getFace() {
        return face;
    }

    public int getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof FontDescriptor)) {
            return false;
        }
        final FontDescriptor that = (FontDescriptor) other;
        return face.equals(that.face) && style == that.style && size == that.size;
    }

    @Override
    public int hashCode() {
        return (face.hashCode() * 31 + style) * 31 + size;
    }

    @Override
    public String toString() {
        // Example: face "Serif", bold, size 14 prints "Serif/1/14".
        return face + '/' + style + '/' + size;
    }
}
