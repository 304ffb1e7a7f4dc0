/*
 * Base for shortcut actions that serve as their own Swing action and use their fully qualified
 * class name as the binding name. Instances of one subclass therefore share that name.
 */
package vue.exam.driver.accessibility.actions;

import javax.swing.AbstractAction;

public abstract class DefaultShortcutKeyAction extends AbstractAction implements ShortcutAction {

	private static final long serialVersionUID = -6506790536281206416L;
	public static boolean debugMode = false; 

	@Override
	public AbstractAction getAction() {
		return this;
	}
	

	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.actions.ShortcutAction#getName()
	 */
	@Override
	public String getName() {
		return getClass().getName();
	}
}
