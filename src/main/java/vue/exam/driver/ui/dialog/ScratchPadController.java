/*
 * Sits between the scratch pad and the item's input buffer. Each change is applied to the buffer
 * when there is one and then passed to the pad as an input event. createMemento and restore save
 * and put back the document and the buffer text.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.driver.control.sequencing.InputBuffer;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Keeps the scratch pad's text in the item's input buffer and tells the pad's listeners of each change.
 */
class ScratchPadController {
    private final ScratchPadTextArea textArea;
    private final Object source;
    private final InputBuffer inputBuffer;

    ScratchPadController(final ScratchPadTextArea textArea, final Object source, final Integer bundleSize,
            final InputBuffer inputBuffer, final Object access) {
        this.textArea = textArea;
        this.source = source;
        this.inputBuffer = inputBuffer;
    }

    void inputChanged(final IncrementalStringInput input) {
        if (inputBuffer != null) {
            // The change is applied before the pad is told, so a listener that reads the buffer
            // finds the change already in it.
            inputBuffer.applyInput(input);
        }
        textArea.handleInputEvent(new InputEvent(source, input));
    } // inputChanged

    ScratchPadMemento createMemento() {
        return new ScratchPadMemento(textArea.filteredDocument, textArea.getUndoManager(), textArea.getCaretPosition(),
            inputBuffer == null ? null : inputBuffer.getText());
    }

    void restore(final ScratchPadMemento memento) {
        textArea.setDocument(memento.getDocument());
        if (inputBuffer != null && memento.getText() != null) {
            inputBuffer.setText(memento.getText());
        }
    } // restore
}
