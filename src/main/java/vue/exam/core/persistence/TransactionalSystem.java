package vue.exam.core.persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;

/**
 * Executes transactions in order on the parts it is given, by their type, and writes them to its
 * {@link TransactionLog}. A part given as an {@link ObjectFactory} is made when a transaction first
 * asks for it. While latched, the executed transactions are written to the log only when it is
 * unlatched; a transaction that fails is not logged.
 */
public class TransactionalSystem implements ResponseStore, PersistenceSession, PropertyMap
{
    private static final Logger LOG = Logger.getLogger(TransactionalSystem.class);

    private final TransactionLog log;
    /**
     * Keyed by the exact class a part was given under. getPart finds it only by that class, not by
     * a supertype.
     */
    private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();
    private final List<TransactionLog.Entry> pending = new ArrayList<TransactionLog.Entry>();
    /**
     * Nesting depth of latch calls. Executed entries are held back until it returns to zero.
     */
    private int latches;

    public TransactionalSystem(final TransactionLog log, final Map<Class<?>, ?> parts)
    {
        this.log = log;
        // Null parts gives a system with no parts, and getPart then throws for every type.
        if (parts != null)
        {
            this.parts.putAll(parts);
        }
    }

    public TransactionLog getLog()
    {
        return log;
    }

    /**
     * @throws IllegalStateException when no part of that type was given
     */
    public synchronized <T> T getPart(final Class<T> type)
    {
        Object part = parts.get(type);
        if (part == null)
        {
            throw new IllegalStateException("no part " + type.getName());
        }
        // A factory is replaced by the object it makes on first use, so it is called once per
        // type. A factory asked for by its own type is returned as itself.
        if (part instanceof ObjectFactory && !type.isInstance(part))
        {
            part = ((ObjectFactory) part).getObject();
            parts.put(type, part);
        }
        // Throws ClassCastException when the part, or the object made, is not of the type asked
        // for.
        return type.cast(part);
    }

    /**
     * Executes the transactions in order.
     *
     * @throws TransactionException when one fails; those after it are not executed
     */
    public synchronized void commit(final Transaction... transactions)
    {
        for (final Transaction transaction : transactions)
        {
            try
            {
                // Runs under the system's lock, so a transaction that calls getPart re-enters it
                // while other threads wait.
                transaction.execute(this);
            }
            catch (Exception e)
            {
                LOG.error("transaction failed: " + transaction, e);
                // Transactions before the failing one stay executed and logged or pending. This
                // one and those after it are neither.
                throw new TransactionException(transaction, e);
            }
            // Taken after execution, so the time marks when the transaction finished.
            final long time = System.currentTimeMillis();
            if (latches > 0)
            {
                // Held with their execution times, so the log shows when they ran, not when the
                // latch was released.
                pending.add(new TransactionLog.Entry(transaction, time));
            }
            else
            {
                log.append(transaction, time);
            }
        }
    }

    public synchronized void latch()
    {
        latches++;
    }

    public synchronized void unlatch()
    {
        // An unlatch without a latch is ignored, so the count never goes below zero. Only the
        // outermost unlatch flushes.
        if (latches > 0 && --latches == 0)
        {
            for (final TransactionLog.Entry entry : pending)
            {
                log.append(entry.getTransaction(), entry.getTime());
            }
            pending.clear();
        }
    }

    @Override
    public void update(final Transaction transaction)
    {
        commit(transaction);
    }

    @Override
    public void store(final Transaction transaction)
    {
        commit(transaction);
    }

    @Override
    public void record(final Transaction transaction)
    {
        commit(transaction);
    }

    @Override
    public PersistenceSession getClock()
    {
        return this;
    }

    /**
     * Thrown when a transaction fails.
     */
    public static final class TransactionException extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        TransactionException(final Transaction transaction, final Throwable cause)
        {
            super(String.valueOf(transaction), cause);
        }
    }
}
