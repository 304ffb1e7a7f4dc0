package vue.exam.driver.ui.components;

/**
 * A look-and-feel value that is handed down to the components of a page.
 */
public interface MediaSource {

    /**
     * @return the name shown for this value, or null where it has none
     */
    default String getDisplayName() {
        // Null unless an implementation overrides it.
        return null;
    }
}
