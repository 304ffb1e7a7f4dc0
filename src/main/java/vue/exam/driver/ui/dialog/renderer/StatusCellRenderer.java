/*
 * Shows an item's status value as text, leading-aligned instead of centred as in its base class.
 */
package vue.exam.driver.ui.dialog.renderer;

import javax.swing.SwingConstants;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Shows the status of an item (complete, incomplete, not seen).
 */
public class StatusCellRenderer extends FlagCellRenderer {

	private static final long serialVersionUID = 1L;

	public StatusCellRenderer(LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer,
			boolean gradeExam) {
		super(lookAndFeelController, resourceContainer);
		setHorizontalAlignment(SwingConstants.LEADING);
	}

	@Override
	String text(Object value) {
		// Any value shows its String.valueOf text, and null shows nothing.
		return value == null ? "" : String.valueOf(value);
	} // text
}
