package vue.exam.core.persistence;

/**
 * Takes the transactions of the user interface (responses, exhibits, zoom) and
 * gives the persistence session to the sequencers.
 */
public interface ResponseStore
{
    /**
     * In the transactional system, update, store and record all commit the transaction the same
     * way.
     */
    void update(Transaction transaction);

    void store(Transaction transaction);

    void record(Transaction transaction);

    PersistenceSession getClock();
}
