/*
 * Works with DefaultButtonFocusListener. When the dialog opens, the button becomes the root pane's
 * default, so Enter presses it. When the dialog closes, the focus listener is removed from the
 * panel and this listener from the dialog, so neither stays attached to a closed dialog.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Sets the default option button when its dialog opens and unhooks its listeners when the dialog closes.
 */
class DefaultButtonWindowListener extends WindowAdapter {
    private final OptionDialogButton button;
    private final OptionDialogPanel panel;
    private final DefaultButtonFocusListener focusListener;
    private final JDialog dialog;

    DefaultButtonWindowListener(final OptionDialogButton button, final OptionDialogPanel panel,
            final DefaultButtonFocusListener focusListener, final JDialog dialog) {
        this.button = button;
        this.panel = panel;
        this.focusListener = focusListener;
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(final WindowEvent e) {
        dialog.getRootPane().setDefaultButton(button);
    }

    @Override
    public void windowClosed(final WindowEvent e) {
        panel.removeFocusListener(focusListener);
        dialog.removeWindowListener(this);
    } // windowClosed
}
