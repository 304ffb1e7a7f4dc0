package vue.exam.driver.ui.components.documentsearch;

/**
 * The character range of one match in a text.
 */
final class TextMatch {

    private final int start;

    private final int end;

    /**
     * Both values are stored exactly as given.
     */
    TextMatch(final int start, final int end) {
        this.start = start;
        this.end = end;
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }
}
