package vue.exam.driver.ui.markup;

import javax.swing.text.DefaultCaret;

import vue.exam.core.resource.ResourceContainer;

/**
 * The caret of a text that takes markup: the selected text stays shown while the focus is on the
 * markup buttons, so that the markup can be applied to it.
 */
public final class MarkupCaret extends DefaultCaret {

    private static final long serialVersionUID = 1L;

    public MarkupCaret(final ResourceContainer resourceContainer) {
        // Blinks every 500 milliseconds.
        setBlinkRate(500);
    }

    @Override
    public void setSelectionVisible(final boolean visible) {
        // DefaultCaret hides the selection when the text loses focus; forcing it visible keeps it
        // shown while the markup buttons have the focus.
        super.setSelectionVisible(true);
    }
}
