package vue.exam.driver.ui.dialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves the focus to the symbol button that is clicked.
 */
class SymbolButtonMouseListener extends MouseAdapter {
    private final CharacterButtonPanel panel;

    SymbolButtonMouseListener(final CharacterButtonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // Focus moves on press, and the focus listener then selects the clicked button's symbol.
        e.getComponent().requestFocusInWindow();
    }
}
