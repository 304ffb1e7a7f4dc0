/*
 * Keeps an append-only list of executed transactions, each with its time, guarded by the instance
 * lock so that appends and reads from several threads do not interleave.
 */
package vue.exam.core.persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The log of the transactions executed, in their order.
 */
public class TransactionLog
{
    private static final Logger LOG = Logger.getLogger(TransactionLog.class);

    private final List<Entry> entries = new ArrayList<Entry>();

    public synchronized void append(final Transaction transaction, final long time)
    {
        entries.add(new Entry(transaction, time));
        if (LOG.isDebugEnabled())
        {
            // Numbers each entry by its one-based position, so the third append logs "3: "
            // followed by the transaction's text.
            LOG.debug(entries.size() + ": " + transaction);
        }
    }

    public synchronized List<Entry> getEntries()
    {
        // Returns a snapshot copy, so later appends do not show in it and callers cannot change
        // the log through it.
        return Collections.unmodifiableList(new ArrayList<Entry>(entries));
    }

    /**
     * A logged transaction with the time it was executed.
     */
    public static final class Entry
    {
        private final Transaction transaction;
        private final long time;

        public Entry(final Transaction transaction, final long time)
        {
            this.transaction = transaction;
            this.time = time;
        }

        public Transaction getTransaction()
        {
            return transaction;
        }

        public long getTime()
        {
            return time;
        }
    }
}
