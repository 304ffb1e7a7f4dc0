package vue.exam.core.ui.swing.components;

import java.awt.Cursor;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import vue.exam.core.state.Event;

/**
 * A {@code RolloverTable} keeps track of the cell the mouse hovers over.
 * <P>
 * 
 * It does so by keeping track of its cursor position on the Table and then
 * repainting itself whenever that position changes.
 */
public class RolloverTable
		extends
		    JTable {

	static final long serialVersionUID = -6444289592049411614L;

	/** The current row of the cursor. */
	private int currentCursorRow = -1;
	/** The current column of the cursor. */
	private int currentCursorColumn = -1;

	/**
	 * Creates a {@code RolloverTable} with a given {@link TableModel}.
	 * 
	 * @param tableModel
	 *            The {@code TableModel} this {@code RolloverTable} should use.
	 */
	public RolloverTable(final TableModel tableModel) {
		super(tableModel);
		final boolean colorsSwapped = HighlightingJButton.colorsSwapped;

		// Build mouseListeners
		final RolloverMouseListener rm = new RolloverMouseListener();
		this.addMouseListener(rm);
		this.addMouseMotionListener(rm);

		if (colorsSwapped) {
			Event.flagCount++;
		}

	}

	/** @return The current column in which the cursor resides. */
	public int getCurrentCursorColumn() {
		return this.currentCursorColumn;
	}

	/** @return The current row in which the cursor resides. */
	public int getCurrentCursorRow() {
		return this.currentCursorRow;
	}

	/**
	 * Sets the current cursor position within the table and repaints it, if the
	 * position is different from the previous position.
	 * 
	 * @param currentRow
	 * @param currentColumn
	 */
	final void setCurrentCursorPosition(final int currentRow,
			final int currentColumn) {
		if ((currentRow != this.currentCursorRow)
				|| (currentColumn != this.currentCursorColumn)) {
			// The position has changed

			this.currentCursorColumn = currentColumn;
			this.currentCursorRow = currentRow;

			// We use the current cursor column to also
			// determine the new cursor type.
			if (currentColumn == -1) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else {
				this.setCursor(Cursor
						.getPredefinedCursor(Cursor.HAND_CURSOR));

			}

			// Repainting the table
			this.repaint();
		}
	}

}
