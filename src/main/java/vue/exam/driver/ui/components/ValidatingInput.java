package vue.exam.driver.ui.components;

import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * An input whose user entries can be checked by an {@link InputValidator}
 * and whose validation state can be observed through listeners.
 */
public interface ValidatingInput {

    /**
     * Adds a validation listener.
     *
     * @param listener the listener to add
     */
    void addValidationListener(ValidationListener listener);

    /**
     * Removes a validation listener.
     *
     * @param listener the listener to remove
     */
    void removeValidationListener(ValidationListener listener);

    /**
     * Sets the input validator.
     *
     * @param validator the input validator
     */
    void setInputValidator(InputValidator validator);

    /**
     * Handles an input event.
     * @param event the input event
     */
    void handleInputEvent(InputEvent event);
}
