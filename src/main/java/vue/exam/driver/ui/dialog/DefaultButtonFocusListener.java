package vue.exam.driver.ui.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Makes the default option button the root pane's default again when its panel gains the focus.
 */
class DefaultButtonFocusListener extends FocusAdapter {
    final OptionDialogButton button;

    DefaultButtonFocusListener(final OptionDialogButton button, final Object access) {
        this.button = button;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        final JRootPane root = SwingUtilities.getRootPane(button);
        // Null while the button is not inside a window; the default then stays unchanged.
        if (root != null) {
            root.setDefaultButton(button);
        }
    } // focusGained
}
