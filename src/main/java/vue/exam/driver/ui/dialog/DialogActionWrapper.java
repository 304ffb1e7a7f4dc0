package vue.exam.driver.ui.dialog;

import java.awt.Container;

import javax.swing.JFrame;

/**
 * Hands the building of a dialog on to another action.
 */
public class DialogActionWrapper implements DialogAction {
    private final DialogAction delegate;

    public DialogActionWrapper(final DialogAction delegate) {
        this.delegate = delegate;
    }

    @Override
    public RestorableDialog createDialog(final JFrame owner, final Container holder, final AppLog dialogs) {
        // Passes every argument through unchanged; the delegate must not be null.
        return delegate.createDialog(owner, holder, dialogs);
    }
}
