package vue.exam.core.content;

/** The operation of a logical response operator. */
public enum BooleanOperation {
    /**
     * Declaration order sets ordinals and compareTo; reordering changes both.
     */
    AND, OR, NOT
}
