package vue.exam.driver.ui.generation.templating.model.review;

/**
 * When the review screen's buttons are shown: always, once every item was seen, or once every item is complete.
 */
public enum ReviewButtonDisplayPolicy {
    NO_ITEMS_REQUIRED, ALL_ITEMS_SEEN, ALL_ITEMS_COMPLETE;

    /** The alternate branches of the review strategies are taken when set. */
    public static boolean flowFlag;
}
