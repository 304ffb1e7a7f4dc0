/*
 * Transaction that, when executed, looks up the system's status dialog part and sets it invisible;
 * it does not remove the dialog part from the system.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.ui.dialog.StatusDialog;

/**
 * Hides the dialog that ends the delivery.
 */
public final class HideEndDialog extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        system.getPart(StatusDialog.class).setVisible(false);
    }
}
