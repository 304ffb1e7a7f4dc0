package vue.exam.core.content;

/** Where the references of an item are placed on its page. */
public enum PageReferenceOrientation {
    /**
     * Constants are used by name; reordering them changes their ordinal values.
     */
    REFERENCE_TOP, REFERENCE_LEFT, REFERENCE_RIGHT, REFERENCE_LEADING, REFERENCE_TRAILING
}
