/*
 * On the close button's action, stops the calculator application first and then hides its dialog;
 * the dialog is hidden, not disposed.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import vue.exam.driver.control.providers.appstore.CalculatorApplication;

/**
 * Stops the calculator and closes its dialog when the close button is pressed.
 */
class CloseButtonListener implements ActionListener {
    private final CalculatorDialog dialog;
    private final CalculatorApplication calculatorApp;

    CloseButtonListener(final CalculatorDialog dialog, final CalculatorApplication calculatorApp) {
        this.dialog = dialog;
        this.calculatorApp = calculatorApp;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        calculatorApp.stop();
        dialog.setVisible(false);
    }
}
