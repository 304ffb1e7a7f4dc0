/*
 * On Ctrl+T, speaks the time remaining. The sequencer supplies the timing provider, an
 * ElapsedTimeFormatter built on the resource container formats the remaining time, and the text is
 * queued on the message pump and pumped. Without a timing provider, or with an untimed one, the
 * action logs a message and beeps instead.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.accessibility.MessagePump;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.Sequencer;

public class ReadTimeRemainingAction extends DefaultShortcutKeyAction {

	private static final Category LOG;
	private static final long serialVersionUID = -2146932781708162014L;
	private static final String[] messages;

	static {
		// Two log messages are set up in the static initializer. Index 1 is logged when there is
		// no timing provider, and index 0 when the provider is not timed.
		messages = new String[] { decode(""), decode("") };
		LOG = Logger.getLogger(ReadTimeRemainingAction.class);
	}

	private final Sequencer sequencer;
	private final ResourceContainer container;
	private final MessagePump messagePump;

	public ReadTimeRemainingAction( Sequencer sequencer, ResourceContainer container,
			MessagePump messagePump) {
		this.sequencer = sequencer;
		this.container = container;
		this.messagePump = messagePump;
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.actions.ShortcutAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed( ActionEvent event) {
		boolean debugMode = DefaultShortcutKeyAction.debugMode;
		TimingProvider timingProvider = sequencer.getTimingProvider();
		// The null check comes first so that isTimed is never called on a missing provider.
		if (null == timingProvider || !timingProvider.isTimed()){
			if (timingProvider == null){
				LOG.info(messages[1]);
				if (debugMode){
					LOG.info(messages[0]);
				}
			} else {
				LOG.info(messages[0]);
			}
			Toolkit.getDefaultToolkit().beep();
			if (!debugMode){
				return;
			}
		}
		String formattedRemainingTime = getTimeRemainingString( timingProvider.getTimeRemaining());
		messagePump.enqueue(formattedRemainingTime);
		messagePump.pump();
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.actions.ShortcutAction#getKeystroke()
	 */
	@Override
	public KeyStroke getKeystroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK);
	}

	private String getTimeRemainingString( long timeRemaining) {
		// A new formatter is built from the stored resource container on every call.
		return new ElapsedTimeFormatter( container)
				.format(timeRemaining);
	}

	/** Reverses the obfuscation applied to the string constants of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
