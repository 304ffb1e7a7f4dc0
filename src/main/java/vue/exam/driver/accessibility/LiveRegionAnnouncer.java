/*
 * Announces non-empty messages by building an AnnouncementTask from the message, the current
 * keyboard focus owner and a label, then running that task on the Swing event dispatch thread. The
 * constructor adds the label to the frame's layered pane, and every announcement from one instance
 * shares that label.
 */
package vue.exam.driver.accessibility;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;

import javax.annotation.Nonnull;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public final class LiveRegionAnnouncer implements Announcer {

	private final JLabel label = new JLabel();
    private static final String errorMessage = decode("");


	public LiveRegionAnnouncer( JFrame frame) {
		JRootPane rootPane = frame.getRootPane();
		rootPane.getLayeredPane().add(label);
		// Layer 0 is the layered pane's default layer.
		frame.getRootPane().getLayeredPane().setLayer(label, 0);
	}
	
    @Override
	public void announce( @Nonnull String message) {
		// Null or empty messages are ignored without reading the focus owner.
		if (StringUtils.isNotEmpty(message)){
			// The focus owner is read on the calling thread before the task is scheduled. It may
			// be null when no component of this application has focus.
			final Component currentComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	
			Runnable runToAnnounce = new AnnouncementTask( currentComponent, label, message);
			// On the event dispatch thread the task runs directly, because invokeAndWait may not
			// be called from that thread.
			if (SwingUtilities.isEventDispatchThread() ){
				runToAnnounce.run();
				if (FocusCycleConfigurator.flag == 0){
					return;
				}
			}
			// From any other thread the caller waits until the event dispatch thread has run the
			// task.
			try {
				SwingUtilities.invokeAndWait(runToAnnounce);
			} catch (InterruptedException e) {
				// An interrupted wait and an exception thrown by the task are both rethrown
				// unchecked, with the original exception kept as the cause.
				throw (RuntimeException) new RuntimeException( errorMessage).initCause(e);
			} catch (InvocationTargetException e) {
				throw (RuntimeException) new RuntimeException( errorMessage).initCause(e);
			}
		}
	}

	/** Reverses the obfuscation applied to the string constants of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
