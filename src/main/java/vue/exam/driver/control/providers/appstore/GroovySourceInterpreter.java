package vue.exam.driver.control.providers.appstore;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops the calculator application when its dialog is closed by the window system.
 */
class GroovySourceInterpreter extends WindowAdapter {

    private final CalculatorApplication application;

    GroovySourceInterpreter(final CalculatorApplication application) {
        this.application = application;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        // Any close from the window system stops the application, not only hides the dialog.
        application.stop();
    }
}
