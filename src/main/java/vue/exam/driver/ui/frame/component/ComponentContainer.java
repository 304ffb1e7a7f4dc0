package vue.exam.driver.ui.frame.component;

import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import vue.exam.driver.accessibility.MessagePump;

/**
 * A part of the delivery frame that takes the focus in the frame's focus cycle.
 */
public interface ComponentContainer {

	@Nonnull
	JComponent getFocusComponent();

	void setMessagePump(@Nonnull MessagePump messagePump);

	/**
	 * Receives the key strokes to register on the container.
	 */
	void registerKeyStroke(@Nonnull Set<KeyStroke> keyStrokes);
}
