package vue.exam.driver.ui.components;

import java.util.EventListener;

/**
 * Told when the text of a validated input was refused by its validator.
 */
public interface ValidationListener extends EventListener {

    /**
     * Carries no arguments; the listener has to read the input's state itself.
     */
    void validationChanged();
}
