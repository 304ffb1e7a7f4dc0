package vue.exam.core.ui.swing.components;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import vue.exam.core.state.Event;

/**
 * A mouse adapter that notifies a table to change its rollover state.
 * <P>
 * 
 * It tells the table its new cursor position, after which the table repaints
 * itself.
 * <P>
 * 
 * This {@link MouseAdapter} is private to the package and is used by
 * {@link RolloverTable}s.
 * <P>
 * 
 * It derives from the {@link MouseAdapter} class and overwrites two methods,
 * {@link #mouseMoved(MouseEvent)} and {@link #mouseExited(MouseEvent)}.
 */
class RolloverMouseListener
		extends
		    MouseAdapter {

	/** Plain vanilla constructor that initializes the super class. */
	RolloverMouseListener() {

	}

	/**
	 * Sets the {@link RolloverTable}s cursor position to {@code (-1,-1)}
	 * signaling the table that there is no table row whose cells we need to
	 * change the colors.
	 * 
	 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mouseExited(final MouseEvent e) {
		final RolloverTable table = (RolloverTable) e.getSource();
		table.setCurrentCursorPosition(-1, -1);
	}

	/**
	 * Sets the position of the rollover table where the cursor resides.
	 * 
	 * @param e
	 */
	@Override
	public final void mouseMoved(final MouseEvent e) {
		final boolean colorsSwapped = HighlightingJButton.colorsSwapped;
		final RolloverTable table = (RolloverTable) e.getSource();
		final Point mousePoint = e.getPoint();
		table.setCurrentCursorPosition(table.rowAtPoint(mousePoint),
				table.columnAtPoint(mousePoint));
		if (Event.flagCount != 0) {
			HighlightingJButton.colorsSwapped = !colorsSwapped;
		}

	}

}
