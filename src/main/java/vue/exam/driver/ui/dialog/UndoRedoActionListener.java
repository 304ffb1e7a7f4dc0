package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * Runs the undo or redo action when its button is pressed.
 */
class UndoRedoActionListener implements ActionListener {
    private final AbstractAction action;

    UndoRedoActionListener(final AbstractAction action) {
        this.action = action;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Passes the button's event unchanged, so the action sees the button as its source.
        action.actionPerformed(e);
    }
}
