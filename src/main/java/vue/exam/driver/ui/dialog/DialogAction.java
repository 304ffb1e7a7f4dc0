package vue.exam.driver.ui.dialog;

import java.awt.Container;

import javax.swing.JFrame;

/**
 * Builds the dialog window of a {@link DialogPage} around the panel that holds its content.
 */
public interface DialogAction {

    /**
     * A null result makes AppLog skip registering and showing the dialog.
     */
    RestorableDialog createDialog(JFrame owner, Container holder, AppLog dialogs);
}
