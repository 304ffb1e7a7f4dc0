/*
 * Builds a borderless status dialog from its settings, which supply the name and the modality. The
 * caller's holder fills the content pane before the dialog is packed and centred on its owner.
 */
package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

/**
 * Builds a status dialog: undecorated, sized to its content and centred on its owner.
 */
public class StatusDialogFactory implements DialogAction {
    private final StatusDialogSettings settings;

    public StatusDialogFactory(final StatusDialogSettings settings) {
        this.settings = settings;
    }

    @Override
    public RestorableDialog createDialog(final JFrame owner, final Container holder, final AppLog dialogs) {
        final RestorableDialog dialog = new RestorableDialog(owner);
        dialog.setName(settings.name);
        // This must be set before the dialog becomes displayable, because Swing rejects it
        // afterwards.
        dialog.setUndecorated(true);
        dialog.setModal(settings.responseHandler.isModal());
        dialog.getContentPane().add(holder, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        return dialog;
    } // createDialog
}
