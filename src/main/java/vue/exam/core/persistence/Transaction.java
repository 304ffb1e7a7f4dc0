package vue.exam.core.persistence;

import java.io.Serializable;

/**
 * A unit of change that a {@link TransactionalSystem} executes and writes to its
 * {@link TransactionLog}.
 */
public abstract class Transaction implements Serializable
{
    /**
     * Serializable, so a subclass's fields must be serializable too for a transaction to be
     * serialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Executes the change on the parts of the system.
     *
     * @param system the system that executes the transaction and holds its parts
     */
    protected abstract void execute(TransactionalSystem system) throws Exception;

    @Override
    public String toString()
    {
        // Only the simple class name, so log lines show no field values.
        return getClass().getSimpleName();
    }
}
