/*
 * Speaks context help for the focused component when F1 is pressed. The focus owner's client
 * property under a fixed key serves as the lookup key for the help text provider, and any text
 * found is queued on the message pump and pumped. When nothing is found the system beeps instead.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;

import vue.exam.driver.accessibility.HelpTextProvider;
import vue.exam.driver.accessibility.MessagePump;

public class ContextHelpAction extends DefaultShortcutKeyAction {
	
	private static final long serialVersionUID = -6097031937572728607L;
	private final MessagePump messagePump;
	private final HelpTextProvider helpProvider;
    /**
     * Components must store their help key with putClientProperty under this same key, or F1 finds
     * nothing for them.
     */
    private final static String clientPropertyKey = decode("");

	
	public ContextHelpAction(MessagePump messagePump, HelpTextProvider helpProvider) {
		this.messagePump = messagePump;
		this.helpProvider = helpProvider;
		
	}

	@Override
	public void actionPerformed( ActionEvent event) {
		// beep stays true unless help text is delivered, so every failure path below ends in a
		// beep.
		boolean beep = true;
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (focusOwner instanceof JComponent){
				// A missing client property gives null, and the provider turns that into null
				// text.
				Object value = ((JComponent) focusOwner).getClientProperty(clientPropertyKey);
				String helpText = helpProvider.getHelpText(value);
				if (StringUtils.isNotEmpty(helpText )){
					beep = false;
					assert helpText != null;
					messagePump.enqueue(helpText);
					messagePump.pump();
				}
		}
		
		if (beep) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	@Override
	public KeyStroke getKeystroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
	}

	/** Reverses the obfuscation applied to the string constants of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
