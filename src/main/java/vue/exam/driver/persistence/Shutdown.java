/*
 * When executed, passes a delivery result fixed at construction to the driver status part's
 * shutdown method; toString appends that result.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.state.DriverStatus;

/**
 * Shuts the delivery down with a result.
 */
public final class Shutdown extends Transaction
{
    private static final long serialVersionUID = 1L;

    /**
     * May be null; it is passed on unchanged.
     */
    private final DeliveryResult result;

    public Shutdown(final DeliveryResult result)
    {
        this.result = result;
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        system.getPart(DriverStatus.class).shutdown(result);
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + result + ']';
    }
}
