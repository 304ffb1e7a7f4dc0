package vue.exam.driver.ui.dialog.renderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Marks the items whose flag of this column is set.
 */
public class ReviewFlagCellRenderer extends FlagCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * A cell holding Boolean.TRUE shows the mark; every other value leaves it empty.
	 */
	public ReviewFlagCellRenderer(LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer) {
		super(lookAndFeelController, resourceContainer);
	}
}
