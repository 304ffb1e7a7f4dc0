package vue.exam.core.content;

/** What an open application does when the candidate navigates. */
public enum OnNavigateOption {
    /**
     * Two choices only: the open application is closed on navigation or kept open.
     */
    CLOSE, KEEP_OPEN
}
