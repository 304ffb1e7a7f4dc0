/*
 * Contract for a named keyboard shortcut: the keystroke that fires it and the Swing action it
 * runs.
 */
package vue.exam.driver.accessibility.actions;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public interface ShortcutAction {

  KeyStroke getKeystroke();
  AbstractAction getAction();
  String getName();

}
