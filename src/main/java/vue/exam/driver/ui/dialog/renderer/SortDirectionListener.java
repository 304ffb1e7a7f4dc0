package vue.exam.driver.ui.dialog.renderer;

/**
 * Told when the sort direction of a table changes.
 */
public interface SortDirectionListener {

	/**
	 * True means ascending, shown as an up triangle on the first column.
	 */
	void sortDirectionChanged(boolean isAscending);
}
