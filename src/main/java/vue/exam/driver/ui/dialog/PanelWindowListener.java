package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Unhooks the scratch pad from its option panel when its dialog closes.
 */
class PanelWindowListener extends WindowAdapter {
    private final ScratchPadTextArea textArea;
    private final OptionDialogPanel panel;

    PanelWindowListener(final ScratchPadTextArea textArea, final OptionDialogPanel panel, final Object access) {
        this.textArea = textArea;
        this.panel = panel;
    }

    @Override
    public void windowClosed(final WindowEvent e) {
        // Detaches the scratch pad from the panel, then this listener from the window, so a later
        // close of the window does not run it again.
        panel.removeOptionSelectedListener(textArea);
        e.getWindow().removeWindowListener(this);
    } // windowClosed
}
