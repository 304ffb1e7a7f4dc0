package vue.exam.driver.ui.generation.templating.model;

import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.DialogWindowListener;

/**
 * A dialog model whose dialog logs its opening and closing.
 *
 * @param <T> the component result
 */
public abstract class EventUpdate<T> extends AbstractDialogModel<T> {

    DialogWindowListener windowListener;

    protected EventUpdate(final AppLog dialogHost, final boolean modal, final boolean visible) {
        super(dialogHost, modal, visible);
    }

    @Override
    public DialogAction createDialogComponent() {
        // Wraps the component the superclass makes, so the wrapper builds on it instead of
        // replacing it.
        return new ListenerDialogFactory(this, super.createDialogComponent(), null);
    }
}
