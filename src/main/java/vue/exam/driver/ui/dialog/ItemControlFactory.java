/*
 * Decorates another dialog builder. The delegate builds the dialog, and then the result's
 * component orientation is set from the left-to-right flag.
 */
package vue.exam.driver.ui.dialog;

import java.awt.ComponentOrientation;
import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.core.resource.ResourceContainer;

/**
 * Builds a dialog through another action and lays it out in the language's direction.
 */
public class ItemControlFactory implements DialogAction {
    private final ResourceContainer resources;
    private final DialogAction delegate;
    private final boolean leftToRight;

    public ItemControlFactory(final ResourceContainer resources, final DialogAction delegate, final boolean leftToRight) {
        this.resources = resources;
        this.delegate = delegate;
        this.leftToRight = leftToRight;
    }

    @Override
    public RestorableDialog createDialog(final JFrame owner, final Container holder, final AppLog dialogs) {
        final RestorableDialog dialog = delegate.createDialog(owner, holder, dialogs);
        // This runs after the delegate has added the content, because applyComponentOrientation
        // sets the orientation on the dialog and on every component it contains at that moment.
        dialog.applyComponentOrientation(leftToRight
            ? ComponentOrientation.LEFT_TO_RIGHT
            : ComponentOrientation.RIGHT_TO_LEFT);
        return dialog;
    } // createDialog
}
