/*
 * Strategy for entering one shortcut into a window's input map and action map.
 */
package vue.exam.driver.accessibility;

import javax.swing.ActionMap;
import javax.swing.InputMap;

import vue.exam.driver.accessibility.actions.ShortcutAction;

public interface ShortcutBinding {

	void bind( ShortcutAction shortcutKeyAction,
			InputMap inputMap, ActionMap actionMap);

}
