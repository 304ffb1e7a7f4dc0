/*
 * Checks the keyboard shortcut path for context help. A key binding on a root pane fires
 * ContextHelpAction, which takes the text for the focused component from a resource proxy and
 * passes it through a MessagePump into an AnnouncementTask that writes it to a label. A second
 * test checks the pump's own delivery order.
 */
package vue.exam.driver.accessibility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import vue.exam.core.resource.TestDeliveryResourceContainer;
import vue.exam.driver.accessibility.actions.ContextHelpAction;

class ShortcutAnnouncementTest {

	@AfterEach
	void restoreFocusManager() {
		// Passing null to this AWT call installs a fresh DefaultKeyboardFocusManager, so the
		// overridden focus owner set by the test does not leak into later tests.
		KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
	}

	@Test
	void shortcutKeyRunsContextHelpAndTheAnnouncementReachesTheLiveRegion() throws Exception {
		// The proxy answers getResources with a one-entry map and returns null for every other
		// method of the container.
		TestDeliveryResourceContainer resources = (TestDeliveryResourceContainer) Proxy.newProxyInstance(
				TestDeliveryResourceContainer.class.getClassLoader(), new Class<?>[] { TestDeliveryResourceContainer.class },
				(proxy, method, args) -> "getResources".equals(method.getName())
						? Collections.singletonMap("answerField", "Type your answer here") : null);
		JLabel liveRegion = new JLabel();
		// The pump's consumer runs each AnnouncementTask at once on the calling thread, so the
		// label is already set when the action returns.
		MessagePump pump = new MessagePump(message -> new AnnouncementTask(null, liveRegion, message).run());
		ContextHelpAction action = new ContextHelpAction(pump, new HelpTextProvider(resources));

		JButton focused = new JButton();
		// The focused button carries "answerField", the same key as the proxy's map entry, which
		// is how the help text for it is found.
		focused.putClientProperty("", "answerField");
		// Overriding getFocusOwner lets the action see the button as focused without a visible
		// window.
		KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
			@Override
			public Component getFocusOwner() {
				return focused;
			}
		});
		JRootPane rootPane = new JRootPane();
		new DefaultShortcutBinding().bind(action, rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
				rootPane.getActionMap());

		// invokeAndWait runs the lookup and the action on the event dispatch thread and blocks
		// until they finish, so the assertions below see the result.
		SwingUtilities.invokeAndWait(() -> {
			// This looks up the action name that the binding stored under the action's keystroke,
			// then runs the action registered under that name.
			Object name = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(action.getKeystroke());
			rootPane.getActionMap().get(name).actionPerformed(new ActionEvent(rootPane, ActionEvent.ACTION_PERFORMED, null));
		});

		assertEquals("Type your answer here", liveRegion.getText());
		assertEquals("Type your answer here", liveRegion.getAccessibleContext().getAccessibleName());
	}

	@Test
	void pumpHandsMessagesOnInOrderOnce() {
		StringBuilder spoken = new StringBuilder();
		MessagePump pump = new MessagePump(spoken::append);
		pump.enqueue("a");
		pump.enqueue("b");
		// The second pump finds the queue empty, so "ab" shows that each message was handed on
		// once, in the order it was queued.
		pump.pump();
		pump.pump();
		assertEquals("ab", spoken.toString());
	}
}
