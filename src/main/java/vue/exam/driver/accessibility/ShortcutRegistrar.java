package vue.exam.driver.accessibility;

import java.awt.Dialog;

import javax.annotation.Nullable;
import javax.swing.RootPaneContainer;

/**
 * Binds the shortcut keys of the driver to a window.
 */
public interface ShortcutRegistrar {

	void addAllShortcutKeys(RootPaneContainer rootPaneContainer, ShortcutBinding shortcutBinding);

	/**
	 * A null modality type is allowed.
	 */
	ShortcutBinding getShortcutBinding(@Nullable Dialog.ModalityType modalityType);
}
