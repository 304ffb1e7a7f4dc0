package vue.exam.driver.ui.swing.text;

/**
 * The vertical alignment of an icon in a styled text, as kept in its alignment attribute (the ordinal).
 */
enum FormattingControlWord {
    /** the top of the icon on the top of the line */
    leftIndentSpaces,
    /** the icon centred on the line */
    centeredText,
    /** the bottom of the icon on the baseline */
    baseline;

    /** @return the alignment with the given ordinal; baseline when null or unknown */
    static FormattingControlWord fromShort(final Short value) {
        // An ordinal that is null, negative or past the last constant falls back to baseline
        // rather than throwing.
        if (value == null || value < 0 || value >= values().length) {
            return baseline;
        }
        return values()[value];
    }
}
