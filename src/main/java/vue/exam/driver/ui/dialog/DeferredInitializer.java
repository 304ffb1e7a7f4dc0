package vue.exam.driver.ui.dialog;

/**
 * Gives the scratch pad the focus once its dialog is shown.
 */
class DeferredInitializer implements Runnable {
    private final ScratchPadTextArea textArea;

    DeferredInitializer(final ScratchPadTextArea textArea) {
        this.textArea = textArea;
    }

    @Override
    public void run() {
        // Only succeeds once the dialog is showing, so this runs after it is shown.
        textArea.requestFocusInWindow();
    }
}
