package vue.exam.driver.ui.components.documentsearch;

/**
 * The pattern and the state of a document search: its direction, whether the matches must be
 * collected anew, and the bounds of the current hit.
 */
public final class DocumentSearchInfo {

    /** The direction of a search. */
    public enum SearchDirection {
        FORWARD,
        BACKWARD
    }

    /**
     * Never null; setPattern turns null into "".
     */
    private String pattern = "";

    private SearchDirection direction = SearchDirection.FORWARD;

    /**
     * True at first, so the first search collects matches.
     */
    private boolean reset = true;

    /**
     * -1 means there is no current hit.
     */
    private int startIndex = -1;

    private int endIndex = -1;

    public String getPattern() {
        return pattern;
    }

    /**
     * Sets the searched text; a new pattern makes the strategies collect their matches anew.
     */
    public void setPattern(final String pattern) {
        // Null becomes "", which search answers with NO_HITS.
        this.pattern = (pattern == null) ? "" : pattern;
        this.reset = true;
    }

    public SearchDirection getDirection() {
        return direction;
    }

    public void setDirection(final SearchDirection direction) {
        this.direction = direction;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(final boolean reset) {
        this.reset = reset;
    }

    public void setStartIndex(final int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(final int endIndex) {
        this.endIndex = endIndex;
    }
}
