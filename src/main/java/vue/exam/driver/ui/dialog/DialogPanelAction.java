/*
 * Makes a new RestorableDialog owned by the given frame, takes its modality from the panel's
 * response handler and puts the holder in the centre of its content pane. It then applies
 * whichever sizes the panel gives.
 */
package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

/**
 * Builds a page's dialog around its content panel, with the page's modality and sizes.
 */
public class DialogPanelAction implements DialogAction {
    private final DialogPanel panel;

    public DialogPanelAction(final DialogPanel panel) {
        this.panel = panel;
    }

    @Override
    public RestorableDialog createDialog(final JFrame owner, final Container holder, final AppLog dialogs) {
        final RestorableDialog dialog = new RestorableDialog(owner);
        dialog.setModal(panel.responseHandler.isModal());
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(holder, BorderLayout.CENTER);
        // Minimum and maximum sizes are applied only when the panel has them.
        if (panel.minimumSize != null) {
            dialog.setMinimumSize(panel.minimumSize);
        }
        if (panel.maximumSize != null) {
            dialog.setMaximumSize(panel.maximumSize);
        }
        // A given size wins; without one, pack sizes the dialog to the holder's preferred size.
        if (panel.size != null) {
            dialog.setSize(panel.size);
        } else {
            dialog.pack();
        }
        return dialog;
    } // createDialog
}
