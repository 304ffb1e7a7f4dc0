package vue.exam.driver.ui.controller;

import javax.swing.text.JTextComponent;

/**
 * The callback of a dialog opened for a text entry: what the candidate picks is typed into the text,
 * in place of its selection.
 */
public class TextInsertion implements DialogCallback {

	private final JTextComponent text;

	public TextInsertion(JTextComponent text) {
		this.text = text;
	}

	@Override
	public void applyResult(String result) {
		// With nothing selected, inserts at the caret; null or empty removes the selection.
		text.replaceSelection(result);
	} // applyResult
}
