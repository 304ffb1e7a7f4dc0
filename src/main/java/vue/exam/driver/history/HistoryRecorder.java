package vue.exam.driver.history;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.history.event.HistoryEvent;

/**
 * Records the history events in the log of the transactional system and reads them back from it.
 */
public class HistoryRecorder
{
    private final TransactionalSystem transactionalSystem;

    /**
     * Events are written to and read from this system's log, so both directions see the same
     * entries.
     */
    public HistoryRecorder(final TransactionalSystem transactionalSystem)
    {
        this.transactionalSystem = transactionalSystem;
    }

    /**
     * Records the event: it is committed to the transactional system, whose log keeps it.
     */
    public void record(final HistoryEvent event)
    {
        // HistoryEvent.execute does nothing, so committing only adds the log entry.
        transactionalSystem.commit(event);
    }

    /**
     * @return the events recorded, in their order
     */
    public Collection<HistoryEvent> getEvents()
    {
        // A new list is built on each call; it is empty when the log holds no events.
        final Collection<HistoryEvent> events = new ArrayList<HistoryEvent>();
        for (final TransactionLog.Entry entry : transactionalSystem.getLog().getEntries())
        {
            // Other transactions share the log and are skipped; events keep the log's order.
            if (entry.getTransaction() instanceof HistoryEvent)
            {
                events.add((HistoryEvent) entry.getTransaction());
            }
        }
        return events;
    }
}
