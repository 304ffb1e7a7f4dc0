/*
 * Wraps another table cell renderer. It takes the delegate's component and gives it an empty
 * border from the configured insets. For the row last reported under the mouse, it also sets the
 * rollover foreground colour. mouseCellPositonChanged stores that row, and each render reads it.
 */
package vue.exam.driver.ui.dialog.renderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Pads the cell of another renderer and highlights the row that the mouse is over.
 */
public class DecoratingCellRenderer implements TableCellRenderer, MouseCellPositionListener {

	private final CellRendererConfig config;
	private final LookAndFeelController lookAndFeelController;
	private final TableCellRenderer delegate;
	/**
	 * -1 matches no row, because table rows start at 0.
	 */
	private int rolloverRow = -1;

	public DecoratingCellRenderer(CellRendererConfig config, LookAndFeelController lookAndFeelController,
			TableCellRenderer delegate) {
		this.config = config;
		this.lookAndFeelController = lookAndFeelController;
		this.delegate = delegate;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Only Swing components carry a border, so other components are returned unpadded.
		if (component instanceof JComponent) {
			((JComponent) component).setBorder(BorderFactory.createEmptyBorder(config.getInsets().top,
					config.getInsets().left, config.getInsets().bottom, config.getInsets().right));
		}
		if (row == rolloverRow) {
			// Other rows keep the foreground that the delegate set.
			component.setForeground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
		}
		return component;
	} // getTableCellRendererComponent

	@Override
	public void mouseCellPositonChanged(int row, int column) {
		rolloverRow = row;
	} // mouseCellPositonChanged
}
