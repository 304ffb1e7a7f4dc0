package vue.exam.driver.ui.dialog;

import vue.exam.core.ui.ValidatedInputSource;

/**
 * A dialog whose option listeners are removed once an option is chosen.
 */
public interface NavigatorDialog {

    /**
     * Detaches the listener so that later option selections no longer reach it.
     */
    void removeOptionListener(ValidatedInputSource listener);
}
