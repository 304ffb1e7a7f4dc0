/*
 * A transaction that, when executed, hands its stored delivery result to the system's shutdown
 * listener part. The result is fixed at construction and can also be read through the getter.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.init.ShutdownListener;

/**
 * Tells the shutdown listener that the delivery shuts down with a result.
 */
public final class NotifyShutDownInitiated extends Transaction
{
    private static final long serialVersionUID = 1L;

    /**
     * Passed on unchanged, null included, to the listener each time the transaction executes.
     */
    private final DeliveryResult result;

    public NotifyShutDownInitiated(final DeliveryResult result)
    {
        this.result = result;
    }

    public DeliveryResult getResult()
    {
        return result;
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        system.getPart(ShutdownListener.class).shutdownInitiated(result);
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + result + ']';
    }
}
