package vue.exam.driver.ui.dialog;

/**
 * How a dialog waits for its answer: modal dialogs block the caller until closed.
 */
public class ResponseHandler {
    private final boolean modal;

    public ResponseHandler(final boolean modal) {
        this.modal = modal;
    }

    /**
     * StatusDialogFactory reads this to set the status dialog's modality.
     */
    public boolean isModal() {
        return modal;
    }
}
