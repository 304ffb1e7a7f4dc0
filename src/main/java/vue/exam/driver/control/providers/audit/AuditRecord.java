package vue.exam.driver.control.providers.audit;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * One recorded audit event: its time and its fields.
 */
public final class AuditRecord
{
	/** The time of the event. */
	private final long timestamp;
	/** The fields. */
	private final Map<ItemHistoryAuditor.HistoryField, Object> fields;

	/**
	 * @param timestamp the time of the event
	 * @param fields the fields
	 */
	public AuditRecord(long timestamp, Map<ItemHistoryAuditor.HistoryField, Object> fields)
	{
		this.timestamp = timestamp;
		// Copied into an EnumMap and wrapped, so later changes to the caller's map don't reach the
		// record; the copy throws if given an empty map that is not an EnumMap.
		this.fields = Collections.unmodifiableMap(new EnumMap<ItemHistoryAuditor.HistoryField, Object>(fields));
	}

	/** @return the time of the event */
	public long getTimestamp()
	{
		return timestamp;
	}

	/** @return the fields */
	public Map<ItemHistoryAuditor.HistoryField, Object> getFields()
	{
		return fields;
	}
}
