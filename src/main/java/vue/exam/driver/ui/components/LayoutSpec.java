package vue.exam.driver.ui.components;

/**
 * Material feedback to show on the current item: its content and which feedback kinds are available.
 */
public class LayoutSpec implements MediaSource {

    private final String content;

    private final boolean correctFeedbackAvailable;

    private final boolean incorrectFeedbackAvailable;

    /**
     * The two flags are independent: an item may offer correct feedback, incorrect feedback, both
     * or neither.
     */
    public LayoutSpec(final String content, final boolean correctFeedbackAvailable,
                      final boolean incorrectFeedbackAvailable) {
        this.content = content;
        this.correctFeedbackAvailable = correctFeedbackAvailable;
        this.incorrectFeedbackAvailable = incorrectFeedbackAvailable;
    }
}
