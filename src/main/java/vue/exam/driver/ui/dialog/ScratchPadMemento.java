/*
 * Holds the scratch pad state the controller takes. The document and undo manager are kept by
 * reference, the caret position as a number, and the input buffer text, which is null when the pad
 * has no buffer.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.driver.ui.components.FilteredDocument;
import vue.exam.driver.ui.components.TypingUndoableEdit;

/**
 * The saved state of a scratch pad: its document, undo history and caret.
 */
class ScratchPadMemento {
    private final FilteredDocument document;
    private final TypingUndoableEdit undoManager;
    private final int caretPosition;
    private final String text;

    ScratchPadMemento(final FilteredDocument document, final TypingUndoableEdit undoManager, final int caretPosition,
            final String text) {
        // The document is not copied, so later edits to it also show in the memento.
        this.document = document;
        this.undoManager = undoManager;
        this.caretPosition = caretPosition;
        this.text = text;
    }

    FilteredDocument getDocument() {
        return document;
    }

    TypingUndoableEdit getUndoManager() {
        return undoManager;
    }

    int getCaretPosition() {
        return caretPosition;
    }

    String getText() {
        return text;
    }
}
