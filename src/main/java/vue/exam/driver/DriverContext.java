/*
 * Collects delivery log records in the order they arrive, with every access synchronized on the
 * instance. The three recording methods behave identically, and getRecords returns a read-only
 * snapshot.
 */
package vue.exam.driver;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.persistence.TransactionalSystem;

/**
 * Records the delivery log records of a delivery, in their order.
 */
public class DriverContext
{
    private final Object exam;
    private final TransactionalSystem transactionalSystem;
    private final List<DeliveryLogRecord> records = new ArrayList<DeliveryLogRecord>();

    public DriverContext(final Object exam, final TransactionalSystem transactionalSystem)
    {
        this.exam = exam;
        this.transactionalSystem = transactionalSystem;
    }

    /**
     * Synchronized because the backing ArrayList is not thread-safe; concurrent adds could
     * otherwise lose records.
     */
    public synchronized void record(final DeliveryLogRecord record)
    {
        records.add(record);
    }

    /**
     * Same as {@link #record(DeliveryLogRecord)}.
     */
    public void log(final DeliveryLogRecord record)
    {
        record(record);
    }

    /**
     * Same as {@link #record(DeliveryLogRecord)}.
     */
    public void pushRecord(final DeliveryLogRecord record)
    {
        record(record);
    }

    public synchronized List<DeliveryLogRecord> getRecords()
    {
        // Copies the list under the lock before wrapping it, so callers see a fixed snapshot that
        // records added later do not change.
        return Collections.unmodifiableList(new ArrayList<DeliveryLogRecord>(records));
    }
}
