package vue.exam.driver.ui.controller;

/**
 * Handed to a dialog's strategy by the party that opened the dialog.
 */
public interface DialogCallback {
}
