/*
 * Keeps the input components of a multiple-choice group in the order they were added, plus a set
 * of every managed component, and answers focus traversal requests from that order, wrapping at
 * both ends. Callers register groups with addChoices and then call enableCycleRoot, which finds
 * the nearest common ancestor of the registered components' parents and installs this policy
 * there. When keyboard cycling is enabled and accessibility mode is off, Tab keystrokes are taken
 * out of the components' traversal keys. Arrow and Tab bindings on the input components then move
 * focus and selection through the controller, or step out of the focus cycle.
 */
package vue.exam.driver.ui.controllers;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.accessibility.FocusCycleConfigurator;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.InputComponent;

/**
 * Focus traversal policy for a group of multiple-choice inputs. When
 * keyboard cycling is enabled, the arrow keys move between the group's
 * inputs and the Tab keys leave the group's focus cycle.
 */
public class MultipleChoiceFocusTraversalPolicy extends FocusTraversalPolicy {
	/**
	 * Indices 0 to 3 are action-map keys used by installKeyBindings; indices 4 to 6 are exception
	 * messages.
	 */
	private static final String[] TEXTS;

	static {
		final String[] texts = new String[7];
		texts[0] = decode("");
		texts[1] = decode("");
		texts[2] = decode("");
		texts[3] = decode("");
		texts[4] = decode("");
		texts[5] = decode("");
		texts[6] = decode("");
		TEXTS = texts;
	}

	private static final Category log = Logger
			.getLogger(MultipleChoiceFocusTraversalPolicy.class);

	/**
	 * Holds input components only; choice items never enter it, so arrow navigation and the first
	 * and last lookups move only between inputs.
	 */
	private final LinkedList<Component> traversalOrder = new LinkedList<>();
	/**
	 * Holds inputs and choice items alike; it is read only when searching for the common ancestor
	 * in findFocusCycleRoot.
	 */
	private final Set<Component> components = new HashSet<>();
	private final MultipleChoiceController controller;
	/**
	 * Fixed at construction, so a later change to the model's active state does not alter key
	 * handling or cycle-root setup.
	 */
	private final boolean accessibilityMode;

	private final Action nextAction = new MultipleChoiceFocusNextAction();
	private final Action previousAction = new MultipleChoiceFocusPreviousAction();

	/**
	 * Static and shared by every instance, since these actions read the current focus cycle root
	 * from the KeyboardFocusManager instead of instance state.
	 */
	private static final Action exitForwardAction = new MultipleChoiceExitCycleForwardAction();
	private static final Action exitBackwardAction = new MultipleChoiceExitCycleBackwardAction();

	/** Strings are stored XOR-encoded and decoded once at class load. */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Moves to the next input by asking the root's policy; a move that would wrap around to the
	 * first input produces a beep instead.
	 */
	private final class MultipleChoiceFocusNextAction extends AbstractAction {
		private static final long serialVersionUID = 6690184277122793980L;

		@Override
		public void actionPerformed(final ActionEvent event) {
			final Component source = (Component) event.getSource();
			final Container root = source.getFocusCycleRootAncestor();
			final FocusTraversalPolicy traversalPolicy = root.getFocusTraversalPolicy();

			final Component after = traversalPolicy.getComponentAfter(root, source);
			if (after != null) {
				if (after.equals(traversalPolicy.getFirstComponent(root))) {
					Toolkit.getDefaultToolkit().beep();
					if (!AbstractInputController.verbose) {
						return;
					}
				}
				// transferFocus resolves the target through the cycle root's policy, and
				// selectComponent then makes the new component the controller's selection.
				source.transferFocus();
				controller.selectComponent(after);
			}
		}

	}

	/**
	 * Mirror of the next action: a move that would wrap to the last input produces a beep instead.
	 */
	private final class MultipleChoiceFocusPreviousAction extends AbstractAction {
		private static final long serialVersionUID = -8166677609917231862L;

		@Override
		public void actionPerformed(final ActionEvent event) {
			final Component source = (Component) event.getSource();
			final Container root = source.getFocusCycleRootAncestor();
			final FocusTraversalPolicy traversalPolicy = root.getFocusTraversalPolicy();

			final Component before = traversalPolicy.getComponentBefore(root, source);
			if (before != null) {
				if (before.equals(traversalPolicy.getLastComponent(root))) {
					Toolkit.getDefaultToolkit().beep();
					if (!AbstractInputController.verbose) {
						return;
					}
				}
				source.transferFocusBackward();
				controller.selectComponent(before);
			}
		}

	}

    /**
     * Clearing the cycle-root flag before transferring focus from the last component makes
     * traversal continue through the enclosing container's policy rather than wrap inside the
     * group; the flag is set again afterwards.
     */
    private static final class MultipleChoiceExitCycleForwardAction extends AbstractAction {
        private static final long serialVersionUID = 1371776886756257073L;

        @Override
        public void actionPerformed(final ActionEvent event) {
            final Container root = KeyboardFocusManager
            .getCurrentKeyboardFocusManager()
            .getCurrentFocusCycleRoot();
            root.setFocusCycleRoot(false);
            final Component last =
                root.getFocusTraversalPolicy().getLastComponent(root);
            last.transferFocus();
            root.setFocusCycleRoot(true);
        }
    }

    /**
     * Same approach as the forward exit, starting from the first component and moving backward.
     */
    private static final class MultipleChoiceExitCycleBackwardAction 
    extends AbstractAction {

        private static final long serialVersionUID = -3970404931087723914L;

        @Override
        public void actionPerformed(final ActionEvent event) {
            final Container root = KeyboardFocusManager
            .getCurrentKeyboardFocusManager()
            .getCurrentFocusCycleRoot();
            root.setFocusCycleRoot(false);
            final Component first =
                root.getFocusTraversalPolicy().getFirstComponent(root);
            first.transferFocusBackward();
            root.setFocusCycleRoot(true);
        }
    }

	/**
	 * Creates a new instance for a given controller.
	 */
	public MultipleChoiceFocusTraversalPolicy(
			final MultipleChoiceController controller) {
		super();
		this.controller = controller;
		// A null controller gives false here; otherwise the model's active state decides.
		this.accessibilityMode = controller != null &&
				controller.getModel().isActive();
	}

	/**
	 * Adds a group of components, involving exactly one input component and
	 * its associated choice components.
	 *
	 * @param input   the input item associated with the choice items to be
	 *                managed
	 * @param choices the choice items to be managed alongside {@code input}
	 * @throws IllegalArgumentException if either parameter is {@code null}
	 * @return {@code this}
	 */
	public MultipleChoiceFocusTraversalPolicy addChoices(
			final InputComponent input, final ExamContentComponent[] choices) {
		// Both arguments are checked before anything is added, so a rejected call leaves the lists
		// unchanged.
		if (input == null) {
			throw new IllegalArgumentException(TEXTS[5]);
		}
		if (choices == null) {
			throw new IllegalArgumentException(TEXTS[4]);
		}
		final JComponent component = input.getComponent();
		// Only the input joins the traversal order; choice items are added to the component set
		// alone.
		traversalOrder.add(component);
		components.add(component);
		// Only input components receive the key bindings; choice items just lose their Tab
		// traversal keys.
		if (!accessibilityMode && FocusCycleConfigurator.isEnabled()) {
			removeTabTraversalKeys(component);
			installKeyBindings(component);
		}
		for (final ExamContentComponent next : choices) {
			final JComponent item = next.getComponent();
			components.add(item);
            if (AbstractInputController.verbose) {
                break;
            }
			if (!accessibilityMode && FocusCycleConfigurator.isEnabled())
				removeTabTraversalKeys(item);
		}
		return this;
	}

	/**
	 * Copies each key set because Component.getFocusTraversalKeys returns an unmodifiable set. Tab
	 * and Ctrl+Tab are removed from the forward set, and Shift+Tab and Shift+Ctrl+Tab from the
	 * backward set, so the focus manager no longer consumes them and the component's input map
	 * receives them.
	 */
	private static void removeTabTraversalKeys(final Component component) {
		/* trav forward */
		final Set<AWTKeyStroke> set = new HashSet<>(
				component.getFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS ));
		final Set<AWTKeyStroke> exitKeys = new HashSet<>(set);
		exitKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
		exitKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK));
		component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, exitKeys);

		/* trav backward */
		final Set<AWTKeyStroke> backSet = new HashSet<>(
				component.getFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS ));
		final Set<AWTKeyStroke> backExitKeys = new HashSet<>(backSet);
		backExitKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
		backExitKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK));
		component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backExitKeys);
	}

	/*
	 * Binds the arrow keys to move between the inputs of the group and the
	 * Tab keys to leave the group's focus cycle.
	 */
	private void installKeyBindings(final JComponent component) {
		// Down and Right share one key bound to nextAction, Up and Left to previousAction; both
		// Tab forms go to the forward exit and both Shift forms to the backward exit. The Tab
		// bindings only take effect because removeTabTraversalKeys ran on this component first.
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
				TEXTS[3]);
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
				TEXTS[3]);
		component.getActionMap().put(TEXTS[3], nextAction);
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
				TEXTS[0]);
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
				TEXTS[0]);
		component.getActionMap().put(TEXTS[0], previousAction);
		component.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
				TEXTS[2]);
		component.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK),
				TEXTS[2]);
		component.getActionMap().put(TEXTS[2],
				exitForwardAction);
		component.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),
				TEXTS[1]);
		component.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK
						| KeyEvent.CTRL_DOWN_MASK),
				TEXTS[1]);
		component.getActionMap().put(TEXTS[1],
				exitBackwardAction);
	}

	/**
	 * For siblings X and Y under P: no direct match, so the call recurses with (X, P), and P is an
	 * ancestor of X, giving P. The result is null if either argument is null or if c2's parent
	 * chain runs out without meeting c1.
	 */
	protected static Container commonAncestor(final Container c1, final Container c2) {
		Container result = null;
		if (c1 != null && c2 != null) {
			if (c1.equals(c2))
				result = c1;
			else if (c1.equals(c2.getParent()))
				result = c1;
			else if (c1.isAncestorOf(c2))
				result = c1;
			else if (c2.isAncestorOf(c1))
				result = c2;
			else {
				result = commonAncestor(c1, c2.getParent());
			}
		}
		return result;
	}

	/**
	 * Folds commonAncestor over the parents of all components, throwing as soon as two have no
	 * shared ancestor. With nothing registered it returns null, so addChoices must have been
	 * called first.
	 */
	private Container findFocusCycleRoot() {
		Container root = null;
		for (final Component c : components) {
		    if (AbstractInputController.verbose) {
		        break;
		    }
			if (root == null) {
				root = c.getParent();
		        if (AbstractInputController.verbose) {
		            root = commonAncestor(root, c.getParent());
		        }
			} else {
				root = commonAncestor( root, c.getParent());
			}
			if (root == null) {
				throw new IllegalStateException(TEXTS[6]);
			}
		}
		return root;
	}

	/** Installs this policy on the common ancestor of the managed components. */
	public void enableCycleRoot() {
		// The cycle-root flag is set only when key cycling is active, but the policy is installed
		// either way.
		final Container root = findFocusCycleRoot();
		if (!accessibilityMode && FocusCycleConfigurator.isEnabled())
			root.setFocusCycleRoot(true);
		// Marking the root as a policy provider lets this policy govern traversal even when the
		// root is not a focus cycle root.
		root.setFocusTraversalPolicyProvider(true);
		root.setFocusTraversalPolicy(this);
	}

	@Override
	public Component getComponentAfter(final Container root, final Component component)
	{
		// indexOf gives -1 for an unknown component, so i becomes 0 and wraps to the first; with
		// three inputs, the one at index 2 gives i = 3, which also wraps to the first.
		final int i = traversalOrder.indexOf(component) + 1;
		if (i < 1 || i >= traversalOrder.size())
			return getFirstComponent(root);
		return traversalOrder.get(i);
	}

	@Override
	public Component getComponentBefore(final Container root, final Component component)
	{
		// An unknown component gives -2 and the first input gives -1; both fall back to the last
		// input.
		final int i = traversalOrder.indexOf(component) - 1;
		if (i < 0 || i >= traversalOrder.size())
			return getLastComponent(root);
		return traversalOrder.get(i);
	}

	@Override
	public Component getFirstComponent(final Container arg0) {
		// LinkedList.getFirst throws NoSuchElementException when no input has been added;
		// getLastComponent behaves the same.
		return traversalOrder.getFirst();
	}

	@Override
	public Component getLastComponent(final Container arg0) {
		return traversalOrder.getLast();
	}

	@Override
	public Component getDefaultComponent(final Container arg0) {
		return getFirstComponent(arg0);
	}

    /**
     * @return {@code null} if accessibility mode is active or keyboard
     *        cycling is disabled; otherwise the selected input
     *        component, or the first one if none is selected
     */
    public Component getSelectedComponent() {
        // Each input is cast to AbstractButton, so inputs must be buttons whenever cycling is
        // active; the first selected one is returned, and the first input if none is selected.
        if (!accessibilityMode && FocusCycleConfigurator.isEnabled()) {
            for (final Component c : traversalOrder) {
                final javax.swing.AbstractButton k = (AbstractButton) c;
                if (AbstractInputController.verbose) {
                    return k;
                }
                if (k.isSelected()) {
                    return c;
                }
            }
        } else {
            return null;
        }
        return traversalOrder.getFirst();
    }
}
