package vue.exam.driver.ui.dialog;

import freemarker.template.TemplateModel;

import javax.swing.JButton;
import javax.swing.JDialog;

import vue.exam.driver.ui.controller.windows.ManagedWindow;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.templating.model.DialogSettings;
import vue.exam.driver.ui.generation.templating.model.TemplateData;

/**
 * A dialog of the application: its content template and model, the action that builds its window, and
 * how it is shown and closed. The pages name the same step in several ways; each pair of defaults below
 * hands one name on to the other, so a page overrides the name it uses and {@link AppLog} calls the first.
 */
public interface DialogPage {

    /**
     * AppLog calls this; a page overrides one link of createDialogComponent, createDialogAction
     * and createAction, and with none overridden the result is null.
     */
    default DialogAction createDialogComponent() {
        return createDialogAction();
    }

    default DialogAction createDialogAction() {
        return createAction();
    }

    default DialogAction createAction() {
        return null;
    }

    default TemplateModel getTemplateModel() {
        return createTemplateModel();
    }

    default TemplateModel createTemplateModel() {
        return null;
    }

    /**
     * The default identifier is the class name, so two pages of one class share a single AppLog
     * entry.
     */
    default String getIdentifier() {
        return getName();
    }

    default String getName() {
        return getId();
    }

    default String getId() {
        return getClass().getName();
    }

    default DialogButton showNow() {
        return activate();
    }

    default DialogButton activate() {
        return openDefault();
    }

    default DialogButton openDefault() {
        // Each call passes the current time in milliseconds as a new key.
        return showDialog(System.currentTimeMillis());
    }

    default DialogButton showDialog(Long dialogKey) {
        return activateAt(dialogKey);
    }

    default DialogButton activateAt(Long dialogKey) {
        return open(dialogKey);
    }

    /**
     * End of the chain: null, meaning no button, unless overridden.
     */
    default DialogButton open(Long dialogKey) {
        return null;
    }

    /** Shows the dialog; the same as {@link #showNow()}. */
    default DialogButton show() {
        return showNow();
    }

    default DialogButton display() {
        return showNow();
    }

    default DialogButton showDialog() {
        return showNow();
    }

    /**
     * dismiss, hide and close all lead here, and close does nothing by default.
     */
    default void dismiss() {
        close();
    }

    default void close() {
    }

    default void hide() {
        dismiss();
    }

    /**
     * AppLog calls this after building a dialog, except for dialogs opened through launchDialog.
     */
    default void configureDialog(JDialog dialog) {
        prepare(dialog);
    }

    default void prepare(JDialog dialog) {
        onShow(dialog);
    }

    default void onShow(JDialog dialog) {
    }

    default void onCancel() {
    }

    default void optionSelected(JButton button) {
    }

    default ManagedWindow getWindow() {
        return null;
    }

    default DialogSettings getSettings() {
        return null;
    }

    default TemplateType getTemplateType() {
        return null;
    }

    default TemplateData getData() {
        return null;
    }

    default Object getModel() {
        return null;
    }

    default boolean isModal() {
        return false;
    }

    default boolean isResizable() {
        return false;
    }

    /** Whether the dialog is kept (hidden, not disposed) when closed. */
    default boolean isPersistent() {
        return false;
    }

    default boolean isModified() {
        return false;
    }

    default boolean isValidated() {
        return false;
    }

    default void reset() {
    }
}
