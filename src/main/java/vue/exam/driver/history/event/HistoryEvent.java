/*
 * Holds one component event as six strings, committed to a transactional system as a transaction.
 * Executing it changes nothing, so the event takes effect only through its entry in the
 * transaction log, where HistoryRecorder.getEvents picks it out by type. All fields are final and
 * set once by the constructor, so a logged event never changes.
 */
package vue.exam.driver.history.event;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;

/**
 * An event in the history of a component (for instance a media player), kept in the
 * transaction log.
 */
public class HistoryEvent extends Transaction
{
    private static final long serialVersionUID = 1L;

    private final String timeStamp;
    private final String componentType;
    private final String componentName;
    private final String trigger;
    private final String eventCode;
    private final String eventData;

    /**
     * Stores each value as given with no checks, so null or empty strings are kept and come back
     * unchanged from the getters.
     */
    public HistoryEvent(final String timeStamp, final String componentType, final String componentName,
            final String trigger, final String eventCode, final String eventData)
    {
        this.timeStamp = timeStamp;
        this.componentType = componentType;
        this.componentName = componentName;
        this.trigger = trigger;
        this.eventCode = eventCode;
        this.eventData = eventData;
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // its entry in the transaction log is its effect
    }

    public String getTimeStamp()
    {
        return timeStamp;
    }

    public String getComponentType()
    {
        return componentType;
    }

    public String getComponentName()
    {
        return componentName;
    }

    public String getTrigger()
    {
        return trigger;
    }

    public String getEventCode()
    {
        return eventCode;
    }

    public String getEventData()
    {
        return eventData;
    }
}
