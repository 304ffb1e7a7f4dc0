/*
 * Base of the button listeners. Each keeps the button it serves, so subclasses can read its state.
 */
package vue.exam.testdrive.actions;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

public abstract class AppAction implements ActionListener
{
    protected final AbstractButton button;

    protected AppAction(AbstractButton button) {
        this.button = button;
    } // AppAction
}
