/*
 * Installs a fixed list of shortcut actions on a window's root pane. getShortcutBinding picks the
 * binding strategy from the window's modality, and addAllShortcutKeys applies a given strategy to
 * every listed action. Modeless windows get per-action bindings, and all other windows get the
 * binding that routes every key to one action.
 */
package vue.exam.driver.accessibility;

import java.awt.Dialog;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import vue.exam.driver.accessibility.actions.ShortcutAction;

public class ShortcutManager implements ShortcutRegistrar {
	private final List< ShortcutAction> actions;
	private final ShortcutAction defaultAction;
	private final DefaultShortcutBinding modelessBinding;
	private final ActionShortcutBinding  modalBinding;

	public ShortcutManager( List< ShortcutAction> actions, ShortcutAction defaultAction,
			DefaultShortcutBinding modelessBinding, ActionShortcutBinding modalBinding) {
		this.actions = actions;
		this.defaultAction = defaultAction;
		this.modelessBinding = modelessBinding;
		this.modalBinding = modalBinding;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.ShortcutRegistrar#addAllShortcutKeys(javax.swing.RootPaneContainer, vue.exam.driver.accessibility.ShortcutBinding)
	 */
	@Override
	public void addAllShortcutKeys( RootPaneContainer rootPaneContainer, ShortcutBinding shortcutBinding) {
		int debugMode = FocusCycleConfigurator.flag;
		// When the focus cycle configuration is disabled nothing is bound, and the window's maps
		// are left untouched.
		if (!FocusCycleConfigurator.isEnabled()){
			return;
		}
		
		JRootPane rootPane = rootPaneContainer.getRootPane();
		// The WHEN_IN_FOCUSED_WINDOW map makes the keys work wherever focus sits inside the
		// window, not only on the root pane itself.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = rootPane.getActionMap();
		// Actions are bound in list order, so if two share a keystroke or a name, the later entry
		// replaces the earlier one in the maps.
		for (ShortcutAction shortcutKeyAction : actions) {
			shortcutBinding.bind(shortcutKeyAction, inputMap, actionMap);
			if (debugMode != 0){
				break;
			}
		}
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.ShortcutRegistrar#getShortcutBinding(java.awt.Dialog.ModalityType)
	 */
	@Override
	public ShortcutBinding getShortcutBinding( @Nullable Dialog.ModalityType modalityType) {
		// A null modality is not equal to MODELESS, so null and every modal type get the modal
		// binding; only MODELESS gets the per-action binding.
		return !Dialog.ModalityType.MODELESS.equals(modalityType)? modalBinding : modelessBinding;
	}
}
