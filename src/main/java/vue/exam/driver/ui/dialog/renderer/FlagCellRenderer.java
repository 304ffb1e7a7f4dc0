/*
 * Base renderer for the navigator table's columns. It maps the cell value to text through text,
 * lets DefaultTableCellRenderer fill itself in, and then forces the look and feel's foreground and
 * font. Subclasses change only the text mapping and the alignment.
 */
package vue.exam.driver.ui.dialog.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Shows a boolean flag of an item as a mark, centred, in the colours of the look and feel.
 */
abstract class FlagCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	static final String MARK = "\u2714";

	final LookAndFeelController lookAndFeelController;
	final ResourceContainer resourceContainer;

	FlagCellRenderer(LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer) {
		this.lookAndFeelController = lookAndFeelController;
		this.resourceContainer = resourceContainer;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, text(value), isSelected, hasFocus, row, column);
		// Set after the super call, which picks selection colours, so selected rows keep the
		// normal foreground.
		setForeground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
		setFont(lookAndFeelController.getFont(LookAndFeelController.FontCategory.NORMAL, 96));
		return this;
	} // getTableCellRendererComponent

	String text(Object value) {
		// Only Boolean.TRUE shows the mark; false, null and any other value show nothing.
		return Boolean.TRUE.equals(value) ? MARK : "";
	} // text
}
