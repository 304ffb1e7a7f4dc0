package vue.exam.core.content;

/**
 * The kinds of review a candidate or rater makes of an item.
 */
public enum ReviewType {
    /**
     * The label is display text and differs from name() only in case.
     */
    COMMENT("Comment"), PRESCORE("Prescore"), POSTSCORE("Postscore");

    private final String label;

    ReviewType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
