package vue.exam.driver.ui.controller.windows;

import javax.swing.JDialog;

/**
 * A dialog of the delivery that the window manager lists.
 */
public class DialogWindow extends ManagedWindow {

	public DialogWindow(JDialog dialog) {
		// The title is read once here; a later change of the dialog's title is not seen.
		super(dialog, dialog.getTitle());
	}
}
