package vue.exam.driver.ui.frame.component;

import javax.swing.AbstractButton;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Puts the time remaining text on its button in the colours of the look and feel;
 * when the time has run out the text is shown in the highlight colours.
 */
final class LabelUpdater implements Runnable {

	private final AbstractButton button;
	private final Long timeRemaining;
	private final String text;
	private final LookAndFeelController lookAndFeelController;

	LabelUpdater(AbstractButton button, Long timeRemaining, String text, LookAndFeelController lookAndFeelController) {
		this.button = button;
		this.timeRemaining = timeRemaining;
		this.text = text;
		this.lookAndFeelController = lookAndFeelController;
	}

	@Override
	public void run() {
		// A null time never counts as expired. Zero or less does, e.g. 0 is highlighted and 1 is
		// not.
		boolean expired = timeRemaining != null && timeRemaining <= 0L;
		button.setForeground(lookAndFeelController.getColor(expired
				? LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND : LookAndFeelController.ColorCategory.FOREGROUND));
		button.setText(text);
		button.getAccessibleContext().setAccessibleName(text);
	} // run
}
