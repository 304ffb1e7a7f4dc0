package vue.exam.core.ui.swing.components;

import com.vue.core.ui.component.JButtonExtended;

import java.awt.Color;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JButton;

import vue.exam.driver.accessibility.AccessibilityProvider;

/**
 * A {@link JButton} that changes its appearance while it is hovered over or
 * whenever its state is selected. The highlighting colors are set explicitly
 * using a few simple setter methods.
 */
public class HighlightingJButton
		extends
		    JButtonExtended
		implements
		    AccessibilityProvider {

	public class AccessibleHighlightingJButton
			extends
			    JButton.AccessibleJButton {

		private static final long serialVersionUID = 2207895156924095L;

		public AccessibleHighlightingJButton() {
			super();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.accessibility.AccessibleContext#getAccessibleRole()
		 */
		@Override
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.PUSH_BUTTON;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.accessibility.AccessibleContext#getAccessibleStateSet()
		 */
		@Override
		public AccessibleStateSet getAccessibleStateSet() {
			final AccessibleStateSet localAccessibleStateSet = super.getAccessibleStateSet();
			if (localAccessibleStateSet.contains(AccessibleState.CHECKED)) {
				// This button is not a toggle button
				localAccessibleStateSet.remove(AccessibleState.CHECKED);
			}

			if (localAccessibleStateSet.contains(AccessibleState.PRESSED)) {
				// This button is not a toggle button
				localAccessibleStateSet.remove(AccessibleState.PRESSED);
			}
			return localAccessibleStateSet;
		}
	}

	private static final String contextHelpKey;
	static final long serialVersionUID = 1692394909489898141L;

	/**
	 * Static flag that, when set, makes a selected button show its unselected
	 * colors.
	 */
	public static boolean colorsSwapped;

	static {
		// Decodes the client property key used for the context help.
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 73;
				break;
			default:
				key = 80;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		contextHelpKey = new String(chars).intern();
	}

	/**
	 * Creates a new button with no text
	 * 
	 */
	public HighlightingJButton() {
		this("");
	}

	/**
	 * Creates a new button with text
	 * 
	 * @param text
	 *            Text to be set
	 */
	public HighlightingJButton(final String text) {
		super(text);

		this.addMouseListener(new HighlightMouseListener(this));
	}

	/**
	 * Activate the colors for the selected state.
	 * <P>
	 * 
	 * This method is called by {@link #toggleColors()} and by the
	 * <code>mouseListener</code>.
	 */
	final void activateSelectedColors() {
		final Color selectedBackgroundColor = this.getSelectedBackgroundColor();
		super.setBackground(selectedBackgroundColor);
		final Color selectedForegroundColor = this.getSelectedForegroundColor();
		super.setForeground(selectedForegroundColor);

	}

	/**
	 * Activate the colors for the unselected state.
	 * <P>
	 * 
	 * This method is called indirectly by the <code>mouseListener</code>.
	 */
	private void activateUnselectedColors() {
		super.setBackground(this.unselectedBackgroundColor);
		super.setForeground(this.unselectedForegroundColor);

	}

	/**
	 * Shows the given foreground color without changing the unselected
	 * foreground color.
	 * 
	 * @param color
	 *            The color to be shown
	 */
	final void applyForeground(final Color color) {
		super.setForeground(color);
	}

	/** The rollover foreground color */
	private Color rolloverForegroundColor;
	/** The selected foreground color */
	private Color selectedForegroundColor;
	/** The selected background color */
	private Color selectedBackgroundColor;

	/** The unselected foreground color */
	private Color unselectedForegroundColor;
	/** The unselected background color */
	private Color unselectedBackgroundColor;

	/**
	 * Retrieves the color that is to be used as the foreground color when the
	 * button is rolled over.
	 * 
	 * @return The rollover color
	 */
	public Color getRolloverForegroundColor() {
		return this.rolloverForegroundColor;
	}

	/**
	 * Sets the color that is to be used as the foreground color when the button
	 * is rolled over.
	 * 
	 * @param rolloverForegroundColor
	 *            The new color to be used
	 */
	public void setRolloverForegroundColor(final Color rolloverForegroundColor) {
		this.rolloverForegroundColor = rolloverForegroundColor;
	}

	/**
	 * Sets the accessible description of the Button
	 * 
	 * @param description
	 */
	public void setAccessibleDescription(final String description) {
		getAccessibleContext().setAccessibleDescription(description);
	}

	/**
	 * @return The unselected background color.
	 */
	public Color getUnselectedBackgroundColor() {
		return this.unselectedBackgroundColor;
	}

	/** @return The unselected foreground color. */
	public Color getUnselectedForegroundColor() {
		return this.unselectedForegroundColor;
	}

	/**
	 * @return The selected background color.
	 */
	public Color getSelectedBackgroundColor() {
		return this.selectedBackgroundColor != null ? this.selectedBackgroundColor
				: this.unselectedBackgroundColor;
	}

	/**
	 * Sets the state of this HighlightingJbutton and updates its colors.
	 * 
	 * @param isSelected
	 * @see com.vue.core.ui.component.JButtonExtended#setSelected(boolean)
	 */
	@Override
	public void setSelected(final boolean isSelected) {
		super.setSelected(isSelected);
		toggleColors();
	}

	/**
	 * @param selectedBackgroundColor
	 *            Sets the BackgroundColor of a selected button.
	 */
	public void setSelectedBackgroundColor(
			final Color selectedBackgroundColor) {
		this.selectedBackgroundColor = selectedBackgroundColor;
	}

	/** @return The selected foreground color. */
	public Color getSelectedForegroundColor() {
		return this.selectedForegroundColor != null ? this.selectedForegroundColor
				: this.unselectedForegroundColor;
	}

	/**
	 * Sets the selected foreground color.
	 * 
	 * @param selectedForegroundColor
	 *            The new color to be used
	 */
	public void setSelectedForegroundColor(
			final Color selectedForegroundColor) {
		this.selectedForegroundColor = selectedForegroundColor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.vue.core.ui.component.JButtonExtended#setBackground(java.awt.Color)
	 */
	/** Sets the unselected background color. */
	@Override
	public void setBackground(final Color bg) {
		super.setBackground(bg);
		this.unselectedBackgroundColor = bg;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.vue.core.ui.component.JButtonExtended#setForeground(java.awt.Color)
	 */
	/** Sets the unselected foreground color. */
	@Override
	public void setForeground(final Color fg) {
		super.setForeground(fg);
		this.unselectedForegroundColor = fg;
	}

	/**
	 * Activates the colors matching the current selection state.
	 * <P>
	 * 
	 * It is invoked by the mouseListener when clicking on the button and by
	 * {@link #setSelected(boolean)}. This method should only be invoked
	 * internally.
	 */
	final void toggleColors() {
		if (this.isSelected()) {
			activateSelectedColors();
			if (colorsSwapped) {
				activateUnselectedColors();
			}
		} else {
			activateUnselectedColors();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * vue.exam.driver.accessibility.AccessibilityProvider#setContextHelpKey
	 * (java.lang.Object)
	 */
	@Override
	public void setContextHelpKey(final Object key) {
		this.putClientProperty(contextHelpKey, key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.accessibility.Accessible#getAccessibleContext()
	 */
	@Override
	public AccessibleContext getAccessibleContext() {
		if (this.accessibleContext == null) {
			this.accessibleContext = new AccessibleHighlightingJButton();
		}
		return this.accessibleContext;
	}

}
