/*
 * Adds each undoable edit from a scratch-pad text area to that area's undo manager. It then
 * updates the enabled state of the area's undo and redo buttons.
 */
package vue.exam.driver.ui.dialog;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import vue.exam.driver.ui.components.TypingUndoableEdit;

/**
 * Implementation of a UndoListener.
 */
class UndoListener implements UndoableEditListener {
    final ScratchPadTextArea textArea;
    
    UndoListener(final ScratchPadTextArea textArea) {
        this.textArea = textArea;
    }

    @Override
    public void undoableEditHappened(final UndoableEditEvent e) {
        // Holding undoRedoLock keeps the add and the canUndo/canRedo reads consistent with other
        // code that locks it. Any Throwable is passed to errorHandler instead of propagating to
        // the event source.
        synchronized (textArea.undoRedoLock) {
            try {
                final TypingUndoableEdit manager = 
                    textArea.getUndoManager();
                manager.addEdit(e.getEdit());
                textArea.undoButton.setEnabled(manager.canUndo());
                textArea.redoButton.setEnabled(manager.canRedo());
            } catch (final Throwable t) {
                textArea.errorHandler.handle(t);
            }
        }
    }
}
