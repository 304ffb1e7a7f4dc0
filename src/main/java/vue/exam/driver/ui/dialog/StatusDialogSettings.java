package vue.exam.driver.ui.dialog;

/**
 * What a status dialog is built from: its value, how it answers and its name.
 */
public class StatusDialogSettings {
    final int value;
    final ResponseHandler responseHandler;
    /**
     * Becomes the dialog's component name, which DialogWindowListener logs.
     */
    final String name;

    public StatusDialogSettings(final int value, final ResponseHandler responseHandler, final String name) {
        this.value = value;
        this.responseHandler = responseHandler;
        this.name = name;
    }
}
