/*
 * Turns each text edit of a scratch pad's document into an incremental input for the pad's
 * controller. Insertions carry the inserted text, and removals carry only their position and
 * length.
 */
package vue.exam.driver.ui.dialog;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import vue.exam.driver.ui.inputs.IncrementalStringInput;

/**
 * Hands each change of the scratch pad's text to its controller as an incremental input.
 */
class DocumentChangeListener implements DocumentListener {
    private final ScratchPadTextArea textArea;

    DocumentChangeListener(final ScratchPadTextArea textArea, final Object access) {
        this.textArea = textArea;
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        try {
            // The text is read back from the document at the event's offset: typing "ab" at offset
            // 3 gives offset 3, length 2 and text "ab".
            final String change = e.getDocument().getText(e.getOffset(), e.getLength());
            textArea.controller.inputChanged(new IncrementalStringInput(e.getOffset(), e.getLength(), change,
                IncrementalStringInput.InputChangeType.INSERTION));
        } catch (final BadLocationException ex) {
            textArea.errorHandler.handle(ex);
        }
    } // insertUpdate

    @Override
    public void removeUpdate(final DocumentEvent e) {
        // By the time this fires, the removed text is no longer in the document, so only the
        // offset and length describe the deletion.
        textArea.controller.inputChanged(new IncrementalStringInput(e.getOffset(), e.getLength(), "",
            IncrementalStringInput.InputChangeType.DELETION));
    }

    /**
     * Attribute changes carry no text and are not passed on.
     */
    @Override
    public void changedUpdate(final DocumentEvent e) {
    }
}
