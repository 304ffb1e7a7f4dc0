/*
 * Transaction that, when executed, looks up the system's delivery frame part and calls its open
 * method; HideDeliveryFrame is its counterpart, hiding the frame's window.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.ui.frame.DeliveryFrame;

/**
 * Lays out the delivery frame and opens it.
 */
public final class MakeDeliveryFrame extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        system.getPart(DeliveryFrame.class).open();
    }
}
