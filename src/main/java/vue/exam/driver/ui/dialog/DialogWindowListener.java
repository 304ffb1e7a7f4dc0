/*
 * Logs a dialog window's name when it opens and again when it closes.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Logs the opening and closing of a dialog.
 */
public class DialogWindowListener extends WindowAdapter {

    @Override
    public void windowOpened(final WindowEvent e) {
        // Opening and closing log the same text, which is only the window's name.
        AppLog.logger.info(e.getWindow().getName());
    }

    @Override
    public void windowClosed(final WindowEvent e) {
        AppLog.logger.info(e.getWindow().getName());
    }
}
