package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.DeliveryResult;

/**
 * Tells that the delivery shuts down with a result.
 * Executed by the executor given for it.
 */
public final class NotifyShutDownInitiated extends Transaction
{
    private static final long serialVersionUID = 1L;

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
    protected void execute(final TransactionalSystem system) throws Exception
    {
        system.executeWith(this);
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + result + ']';
    }
}
