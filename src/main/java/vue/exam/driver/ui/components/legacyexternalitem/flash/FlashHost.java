package vue.exam.driver.ui.components.legacyexternalitem.flash;

/**
 * Host of a Flash panel, called back by it.
 */
public interface FlashHost {

    /**
     * Called once the Flash control has been created and initialized.
     */
    default void onFlashInitialized() {
    }
}
