/*
 * On Ctrl+E, moves keyboard focus to the component that the focus traversal policy places before
 * the container's focus component.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.KeyStroke;

import vue.exam.driver.ui.frame.component.ComponentContainer;

public final class FocusLastMaterialAction extends DefaultShortcutKeyAction {

    private static final long serialVersionUID = -178279549131311366L;
    private final FocusTraversalPolicy focusTraversalPolicy;
    private final Component firstPanelComponent;

    public FocusLastMaterialAction( @Nonnull final FocusTraversalPolicy focusTraversalPolicy,
                                    @Nonnull final ComponentContainer componentContainer)
    {
        this.focusTraversalPolicy = focusTraversalPolicy;
        // The focus component is read once here, so a later change in the container is not seen by
        // this action.
        this.firstPanelComponent = componentContainer.getFocusComponent();
    }

    @Override
    public void actionPerformed( @Nullable final ActionEvent event) {
        // Null is passed as the focus cycle root argument, and requestFocus is called directly on
        // whatever component the policy returns.
        focusTraversalPolicy.getComponentBefore( null, firstPanelComponent).requestFocus();
    }


    @Override
    @Nonnull
    public KeyStroke getKeystroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK);
    }
}
