package vue.exam.core.content;

/** How an optional part of an item is displayed. */
public enum ModeOption {
    /**
     * Read from correct-response-mode by exact constant name, so a renamed constant no longer
     * parses.
     */
    INITIALLY_DIPSLAYED, ON_DEMAND
}
