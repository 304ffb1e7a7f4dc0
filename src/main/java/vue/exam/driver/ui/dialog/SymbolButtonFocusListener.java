/*
 * Keeps one symbol button of the panel marked as current. On focus, the previous button loses the
 * focus look, the focused button gains it, and its text becomes the selected symbol.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;

/**
 * Gives the focused symbol button the focus look and makes it the selected symbol.
 */
class SymbolButtonFocusListener extends FocusAdapter {
    private final CharacterButtonPanel panel;

    SymbolButtonFocusListener(final CharacterButtonPanel panel, final CharacterSelectorDialog dialog) {
        this.panel = panel;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        final JButton button = (JButton) e.getComponent();
        // Skipped on the first focus, when there is no current button, and when focus returns to
        // the same button.
        if (panel.currentButton != null && panel.currentButton != button) {
            panel.setComponentToNonFocusLook(panel.currentButton);
        }
        panel.currentButton = button;
        panel.setButtonToFocusLook(button);
        panel.characterSelectorDlgStrtg.setSymbol(button.getText());
    } // focusGained
}
