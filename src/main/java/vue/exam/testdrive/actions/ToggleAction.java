package vue.exam.testdrive.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Shows the controls bound to its toggle button while the button is selected, and hides them otherwise.
 */
public class ToggleAction extends AppAction
{
    private final List<JComponent> bound = new ArrayList<JComponent>();

    public ToggleAction(JToggleButton button) {
        super(button);
    } // ToggleAction

    /** Binds the control, shown from now on while the button is selected and hidden otherwise. */
    public void bindTo(JComponent component) {
        bound.add(component);
        // A control bound late starts in the button's current state instead of waiting for the
        // next click.
        component.setVisible(button.isSelected());
    } // bindTo

    @Override
    public void actionPerformed(ActionEvent e) {
        for (JComponent component : bound) {
            // Every bound control follows the button; none keeps a state of its own.
            component.setVisible(button.isSelected());
        } // for
    } // actionPerformed
}
