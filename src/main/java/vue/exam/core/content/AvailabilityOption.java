package vue.exam.core.content;

/** When a piece of content (for example the correct response) is available to the candidate. */
public enum AvailabilityOption {
    /**
     * Declaration order sets ordinals and compareTo; reordering changes both.
     */
    ALWAYS, ANSWER_FINAL, NEVER
}
