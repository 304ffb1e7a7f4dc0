package vue.exam.driver.ui.frame.component;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Puts the item ordinal text on its button: the whole text when expanded, else only the icon;
 * a button without text is hidden.
 */
final class LabelUpdate implements Runnable {

	private final AbstractButton button;
	private final boolean expanded;
	private final String text;
	private final Icon icon;

	LabelUpdate(AbstractButton button, boolean expanded, String text, Icon icon) {
		this.button = button;
		this.expanded = expanded;
		this.text = text;
		this.icon = icon;
	}

	@Override
	public void run() {
		button.setText(expanded ? text : "");
		// When collapsed, the text moves to the tooltip so it can still be read; when expanded,
		// there is no tooltip.
		button.setToolTipText(expanded ? null : text);
		// Screen readers get the full text in both states.
		button.getAccessibleContext().setAccessibleName(text);
		// A null icon keeps the button's current icon.
		if (icon != null) {
			button.setIcon(icon);
		}
		// text must not be null.
		button.setVisible(text.length() != 0);
		button.revalidate();
	} // run
}
