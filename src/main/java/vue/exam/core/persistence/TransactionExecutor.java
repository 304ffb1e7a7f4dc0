package vue.exam.core.persistence;

/**
 * Executes transactions of one type on a part that the transactions do not reach
 * themselves; given to a {@link TransactionalSystem} under the transaction class.
 */
public interface TransactionExecutor<T extends Transaction>
{
    void execute(T transaction) throws Exception;
}
