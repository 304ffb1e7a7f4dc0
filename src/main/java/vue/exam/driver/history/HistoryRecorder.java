package vue.exam.driver.history;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.history.event.HistoryEvent;

/**
 * Reads the history events back from the log of the transactional system.
 */
public class HistoryRecorder
{
    private final TransactionalSystem transactionalSystem;

    public HistoryRecorder(final TransactionalSystem transactionalSystem)
    {
        this.transactionalSystem = transactionalSystem;
    }

    /**
     * @return the events recorded, in their order
     */
    public Collection<HistoryEvent> getEvents()
    {
        final Collection<HistoryEvent> events = new ArrayList<HistoryEvent>();
        for (final TransactionLog.Entry entry : transactionalSystem.getLog().getEntries())
        {
            if (entry.getTransaction() instanceof HistoryEvent)
            {
                events.add((HistoryEvent) entry.getTransaction());
            }
        }
        return events;
    }
}
