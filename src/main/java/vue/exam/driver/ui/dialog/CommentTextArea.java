/*
 * Provides a comment text area for the sequencer's current item and prefills it with that item's
 * stored response when the response is non-empty. It takes part in dialog restoration by saving
 * and restoring its plain text as a memento. Once the area is added to a component hierarchy, it
 * registers itself with the enclosing RestorableDialog and attaches a SaveOnCloseListener tied to
 * the enclosing OptionDialogPanel. The item name and response store are fixed at construction, and
 * the selection starts at SAVE.
 */
package vue.exam.driver.ui.dialog;

import com.vue.core.ui.component.JTextAreaExtended;
import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.control.sequencing.Sequencer;

public class CommentTextArea extends JTextAreaExtended implements InputSource2 {

	final String itemName;

	DialogButton selection=DialogButton.SAVE;

	final ResponseStore transactionalSystem;

	static final long serialVersionUID = 615604075211458430L;

	public CommentTextArea(Sequencer control, ResponseStore transactionalSystem) {
		super();
		// Both arguments are checked before use, and control is dereferenced immediately
		// afterwards.
		Validator.notNull(strings[0], control);
		Validator.notNull(strings[1], transactionalSystem);
		this.transactionalSystem = transactionalSystem;
		this.itemName = control.getCurrentItem().getName();

		String responseStr = control.getCurrentItem().getResponse();
		if (responseStr != null && responseStr.length() > 0) {
			setText(responseStr);
		}
		AbstractAction action = new AbstractAction() {
			private static final long serialVersionUID = -578964140846308086L;

			public void actionPerformed(ActionEvent e) {

			}

			public Object clone() throws CloneNotSupportedException {
				return super.clone();
			}
		};
		// Replaces this component's own input-map entry for Ctrl+Shift+O with an entry keyed by an
		// action whose body does nothing.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK), action);
	}

	/**
	 * The enclosing panel and dialog can only be found once the component is in their hierarchy,
	 * which is why this work is done here and not in the constructor.
	 */
	public void addNotify() {
		super.addNotify();
		OptionDialogPanel optionsPanel = OptionDialogPanel.findPanelInAncestry(this);
		SaveOnCloseListener closeListener = new SaveOnCloseListener(this, optionsPanel);
		final RestorableDialog ancestor = DialogFinder.findDialog(this);
		ancestor.addRestorable(this);
		ancestor.addWindowListener(closeListener);
	}

	public void restoreFromMemento(Object uncastMemento) {
		// The cast expects the String produced by saveToMemento; a memento of any other type
		// throws ClassCastException.
		String memento = (String) uncastMemento;
		setText(memento);
	}

	public Object saveToMemento() {
		return this.getText();
	}

	private static final String[] strings;

	// Decodes the obfuscated string constants.
	static {
		final String ENCODED[] = { "", "" };
		final String data[] = new String[ENCODED.length];

		final int LIT_IDS[] = {78, 29, 85, 59, 122 };
		for(int i = 0; i < ENCODED.length; ++i) {
			char data_chars[] = ENCODED[i].toCharArray();
			final int DATA_CHAR_LEN = data_chars.length;
			for(int fixup_idx = 0, lit_idx = 0; fixup_idx < DATA_CHAR_LEN; ++fixup_idx) {
				// Each character is XORed with the key entry at its index modulo the key length,
				// and the cycle restarts for each string.
				data_chars[fixup_idx] = (char)(data_chars[fixup_idx] ^ LIT_IDS[lit_idx % LIT_IDS.length]);
				++lit_idx;
			}
			data[i] = (new String(data_chars)).intern();
		}
		strings = data;
	}
}
