/*
 * Puts a shortcut's keystroke into the input map under the shortcut's own name, but maps that name
 * to the one action given at construction. Every shortcut bound through the same instance
 * therefore triggers that single action, whatever action the shortcut itself carries.
 */
package vue.exam.driver.accessibility;

import javax.swing.ActionMap;
import javax.swing.InputMap;

import vue.exam.driver.accessibility.actions.ShortcutAction;

public class ActionShortcutBinding implements ShortcutBinding {
	private final ShortcutAction action;

	public ActionShortcutBinding( ShortcutAction action) {
		this.action = action;
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.ShortcutBinding#bind(vue.exam.driver.accessibility.actions.ShortcutAction, javax.swing.InputMap, javax.swing.ActionMap)
	 */
	@Override
	public void bind(ShortcutAction shortcutKeyAction, InputMap inputMap,
			ActionMap actionMap) {
		inputMap.put(shortcutKeyAction.getKeystroke(), shortcutKeyAction.getName());
		actionMap.put(shortcutKeyAction.getName(), action.getAction());
	}
}
