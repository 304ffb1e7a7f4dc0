/*
 * Transaction that, when executed, looks up the system's delivery frame part and sets the window
 * returned by its getFrame invisible.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.ui.frame.DeliveryFrame;

/**
 * Hides the delivery frame.
 */
public final class HideDeliveryFrame extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        system.getPart(DeliveryFrame.class).getFrame().setVisible(false);
    }
}
