/*
 * Wraps another DialogAction so that each dialog it builds gets a fresh DialogWindowListener. The
 * listener is also stored in the owning EventUpdate's windowListener field. Because the field is
 * overwritten on each createDialog call, the EventUpdate only ever holds the listener of the most
 * recently built dialog.
 */
package vue.exam.driver.ui.generation.templating.model;

import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.DialogWindowListener;
import vue.exam.driver.ui.dialog.RestorableDialog;

class ListenerDialogFactory implements DialogAction {

    private final DialogAction delegate;
    final EventUpdate outer;

    private ListenerDialogFactory(final EventUpdate outer, final DialogAction delegate) {
        this.outer = outer;
        this.delegate = delegate;
    }

    @Override
    public RestorableDialog createDialog(final JFrame owner, final Container holder, final AppLog dialogs) {

        final RestorableDialog dialog = delegate.createDialog(owner, holder, dialogs);
        // The listener is assigned to outer before being added, so outer already refers to it
        // while the dialog is registering it.
        outer.windowListener = new DialogWindowListener();
        dialog.addWindowListener(outer.windowListener);
        return dialog;
    }

    ListenerDialogFactory(final EventUpdate outer, final DialogAction delegate,
            final ListenerDialogAccess access) {
        this(outer, delegate);
    }
}
