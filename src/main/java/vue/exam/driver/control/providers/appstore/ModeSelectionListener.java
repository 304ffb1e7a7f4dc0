/*
 * Reacts to a calculator menu item by setting the application's mode to the one fixed when this
 * listener was made, then rebuilding the application's content.
 */
package vue.exam.driver.control.providers.appstore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import vue.exam.core.content.CalculatorMode;

/**
 * Switches the calculator application to the mode of the chosen menu item.
 */
class ModeSelectionListener implements ActionListener {

    private final CalculatorApplication application;

    private final CalculatorMode mode;

    ModeSelectionListener(final CalculatorApplication application, final CalculatorMode mode) {
        this.application = application;
        this.mode = mode;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Assigned before the rebuild so the rebuild sees the new mode.
        application.mode = mode;
        application.rebuildContent();
    }
}
