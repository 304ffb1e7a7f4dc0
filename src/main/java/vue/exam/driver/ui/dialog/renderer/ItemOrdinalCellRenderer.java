package vue.exam.driver.ui.dialog.renderer;

import javax.swing.SwingConstants;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Shows the ordinal of an item; in a graded exam the ordinal is leading-aligned.
 */
public class ItemOrdinalCellRenderer extends FlagCellRenderer {

	private static final long serialVersionUID = 1L;

	public ItemOrdinalCellRenderer(LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer,
			boolean gradeExam) {
		super(lookAndFeelController, resourceContainer);
		// Otherwise the ordinal stays centred as FlagCellRenderer set it.
		if (gradeExam) {
			setHorizontalAlignment(SwingConstants.LEADING);
		}
	}

	@Override
	String text(Object value) {
		// Shows the value's text instead of a mark; null shows blank.
		return value == null ? "" : String.valueOf(value);
	} // text
}
