package vue.exam.driver.state;

import vue.exam.driver.DeliveryResult;

/**
 * The status of the driver that the state machine actions set and the guards read:
 * busy, executing and timing flags, the state to return to after a break check, and
 * the result once the delivery shuts down.
 */
public final class DriverStatus
{
    /**
     * Every field is read and written under this object's lock, which is also the monitor that
     * waitForShutdown waits on.
     */
    private boolean busy;
    private boolean executing;
    private boolean timingEnabled;
    /**
     * -1 means that no state has been recorded yet.
     */
    private int stateHistory = -1;
    private DeliveryResult result;

    public synchronized boolean isBusy()
    {
        return busy;
    }

    public synchronized void setBusy(final boolean busy)
    {
        this.busy = busy;
    }

    public synchronized boolean isExecuting()
    {
        return executing;
    }

    public synchronized void setExecuting(final boolean executing)
    {
        this.executing = executing;
    }

    public synchronized boolean isTimingEnabled()
    {
        return timingEnabled;
    }

    public synchronized void setTimingEnabled(final boolean timingEnabled)
    {
        this.timingEnabled = timingEnabled;
    }

    public synchronized int getStateHistory()
    {
        return stateHistory;
    }

    public synchronized void setStateHistory(final int stateId)
    {
        stateHistory = stateId;
    }

    /**
     * @return the result, or <code>null</code> while the delivery runs
     */
    public synchronized DeliveryResult getResult()
    {
        return result;
    }

    public synchronized void shutdown(final DeliveryResult result)
    {
        // The first result wins; later calls keep it but still wake the waiters.
        if (this.result == null)
        {
            this.result = result;
        }
        notifyAll();
    }

    public synchronized DeliveryResult waitForShutdown() throws InterruptedException
    {
        // The loop covers spurious wakeups and returns at once if the result is already set. A
        // null result passed to shutdown leaves waiters waiting.
        while (result == null)
        {
            wait();
        }
        return result;
    }
}
