/*
 * Describes a font by family, size, style and weight, all fixed in the constructor and read back
 * through getters, with no checks on any value.
 */
package vue.exam.core.resource.model;

/**
 * A font: family, size, style and weight.
 */
public class FontResource {

    /** The style of a font. */
    public enum FontStyle {
        /**
         * The constant names are lower case, so name() returns them exactly as written here, for
         * example italic.
         */
        normal, italic
    }

    /** The weight of a font. */
    public enum FontWeight {
        normal, bold
    }

    private final String fontFamily;
    /**
     * The size is stored as given; neither its unit nor its range is checked, so zero or a
     * negative value passes through.
     */
    private final int fontSize;
    private final FontStyle fontStyle;
    private final FontWeight fontWeight;

    public FontResource(String fontFamily, int fontSize, FontStyle fontStyle, FontWeight fontWeight) {
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.fontWeight = fontWeight;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public FontWeight getFontWeight() {
        return fontWeight;
    }
}
