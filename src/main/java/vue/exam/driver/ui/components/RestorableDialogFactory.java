/*
 * Supplies the navigator's review dialog as a DialogAction.
 */
package vue.exam.driver.ui.components;

import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.RestorableDialog;

class RestorableDialogFactory implements DialogAction {
    final NavigatorDialog2 navigator;

    RestorableDialogFactory(final NavigatorDialog2 navigatorDialog) {
        super();
        this.navigator = navigatorDialog;
    }

    /**
     * The frame, container and log arguments are ignored; the result is whatever the navigator
     * presenter's reviewDialog field holds at call time, not a newly built dialog.
     */
    @Override public RestorableDialog createDialog(final JFrame frame, final Container container,
            final AppLog appLog) {
        return this.navigator.presenter.reviewDialog;
    }
}
