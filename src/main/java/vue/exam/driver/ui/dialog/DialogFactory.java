/*
 * Every convenience method ends in the abstract three-argument createDialog. A bare message gets
 * the INFORMATION icon and the OK button, and plain text is first wrapped in a Message whose first
 * argument is empty.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.core.resource.Message;

/**
 * Makes the message dialogs of the items and workflows.
 */
public interface DialogFactory {

    DialogPage createDialog(Message message, MessageDialogFactoryImpl.IconStyle iconStyle,
            MessageDialogFactoryImpl.AvailableButtons buttons);

    default DialogPage createDialog(final Message message) {
        return createDialog(message, MessageDialogFactoryImpl.IconStyle.INFORMATION,
            MessageDialogFactoryImpl.AvailableButtons.OK);
    }

    default DialogPage createDialog(final String text) {
        // Example: createMessage("Saved") calls createDialog("Saved"), then createDialog(new
        // Message("", "Saved")), then the abstract method with INFORMATION and OK.
        return createDialog(new Message("", text));
    }

    default DialogPage createMessage(final String text) {
        return createDialog(text);
    }

    default DialogPage createMessageDialog(final Message message) {
        return createDialog(message);
    }

    default DialogPage createMessageDialog(final Message message, final MessageDialogFactoryImpl.IconStyle iconStyle,
            final MessageDialogFactoryImpl.AvailableButtons buttons) {
        return createDialog(message, iconStyle, buttons);
    }
}
