package vue.exam.driver.ui;

/**
 * Decides whether a page was viewed completely.
 */
public interface ViewCompletelyStrategy {

    boolean isCompletelyViewed();

    /**
     * Lets go of what the strategy holds once the page no longer needs it.
     */
    void release();
}
