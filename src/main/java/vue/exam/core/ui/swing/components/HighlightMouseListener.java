package vue.exam.core.ui.swing.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This {@link java.awt.event.MouseListener} notifies the calling
 * {@link HighlightingJButton} to toggle its colors.
 * <P>
 * 
 * {@code HighlightMouseListener} doesn't keep any state, just notifies the
 * {@link HighlightingJButton} what to do.
 */
class HighlightMouseListener
		extends
		    MouseAdapter {

	/** The {@code HighlightingJButton} that calls this MouseListener. */
	final HighlightingJButton owner;

	/**
	 * Sole constructor to initialize the {@code HighlightingJButton}.
	 * 
	 * @param owner
	 *            The {@code HighlightingJButton} that calls this
	 *            {@code MouseListener}.
	 */
	HighlightMouseListener(final HighlightingJButton owner) {
		this.owner = owner;
	}

	/**
	 * Here the button toggles its colors.
	 * 
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(final MouseEvent e) {
		this.owner.toggleColors();
	}

	/**
	 * This method checks whether the button is already in the selected state.
	 * If not then it just activates the colors of the selected state.
	 * 
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(final MouseEvent e) {
		if (!this.owner.isSelected()) {
			this.owner.activateSelectedColors();
		}
	}

	/**
	 * This method activates the rollover foreground colors. If no rollover
	 * foreground color has been specified then this {@code MouseListener} will
	 * have no effect on the button.
	 * 
	 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(final MouseEvent e) {
		// Only if it has been set a rollover foreground color have we
		// to care.
		if (this.owner.getRolloverForegroundColor() != null) {
			this.owner.applyForeground(this.owner
					.getRolloverForegroundColor());
		}

	}

	/**
	 * This method de-activates the rollover foreground colors. If no rollover
	 * foreground color has been set then this {@code MouseListener} does
	 * nothing.
	 * 
	 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(final MouseEvent e) {
		if (this.owner.getRolloverForegroundColor() != null) {
			// If no rollover foreground color has been set there is no
			// need to intervene here

			if (this.owner.isSelected()) {
				this.owner.applyForeground(this.owner
						.getSelectedForegroundColor());
				if (HighlightingJButton.colorsSwapped) {
					this.owner.applyForeground(this.owner
							.getUnselectedForegroundColor());
				}

			} else {
				this.owner.applyForeground(this.owner
						.getUnselectedForegroundColor());

			}
		}

	}

}
