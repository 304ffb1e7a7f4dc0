/*
 * Paper sizes in inches, turned into pixel counts for a given dpi by rounding the width or height
 * times the dpi.
 */
package vue.exam.driver.ui.components.scannedresponse;

/**
 * The paper sizes a page can be scanned at.
 */
public enum PaperSize {
    A4(8.27, 11.69),
    LETTER(8.5, 11.0);

    private final double widthInches;

    private final double heightInches;

    PaperSize(final double widthInches, final double heightInches) {
        this.widthInches = widthInches;
        this.heightInches = heightInches;
    }

    public int getWidthInPixels(final int dpi) {
        // Rounded rather than truncated: A4 at 300 dpi is 8.27 × 300 = 2481 pixels wide, and
        // LETTER is 2550.
        return (int) Math.round(widthInches * dpi);
    }

    public int getHeightInPixels(final int dpi) {
        return (int) Math.round(heightInches * dpi);
    }
}
