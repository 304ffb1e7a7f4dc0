package vue.exam.driver.ui.dialog.renderer;

/**
 * Told which table cell the mouse is over (-1 when none).
 */
public interface MouseCellPositionListener {

	/**
	 * DecoratingCellRenderer uses only the row, HeaderCellRenderer only the column.
	 */
	void mouseCellPositonChanged(int row, int column);
}
