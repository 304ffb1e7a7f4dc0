/*
 * Contract for a text input that exposes its Document, takes an InputValidator, and reports
 * validation changes to registered listeners.
 */
package vue.exam.driver.ui.components;

import javax.swing.text.Document;

import vue.exam.driver.ui.controllers.validator.InputValidator;

public interface ValidatedInputComponent {
    void addValidationListener(ValidationListener validationListener);

    Document getDocument();

    void removeValidationListener(ValidationListener validationListener);

    void setInputValidator(InputValidator inputValidator);
}
