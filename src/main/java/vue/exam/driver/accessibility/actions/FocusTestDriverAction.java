/*
 * On Ctrl+I, asks the focus cycle configurator for a focusable component and requests focus on it.
 * When the configurator finds none, the key press has no effect.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import vue.exam.driver.accessibility.FocusCycleConfigurator;

public class FocusTestDriverAction extends DefaultShortcutKeyAction {

	private static final long serialVersionUID = -24096756098691532L;
	private FocusCycleConfigurator context;
    private static final String errorMessage = decode("");

	public FocusTestDriverAction( FocusCycleConfigurator context){
		this.context = context;
	}

	@Override
    public void actionPerformed( ActionEvent event) {
		// A null configurator is only detected when the shortcut fires, and it then stops the
		// action with an unchecked exception.
		if (null == context){
			throw new RuntimeException( errorMessage);
		}
		Component component = context.findFocusable();
		if (component != null){
			// requestFocus only asks for focus, and the request can be refused, for example when
			// the window cannot take focus.
			component.requestFocus();
		}

	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.actions.ShortcutAction#getKeystroke()
	 */
	@Override
	public KeyStroke getKeystroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
	}

	/** Reverses the obfuscation applied to the string constants of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
