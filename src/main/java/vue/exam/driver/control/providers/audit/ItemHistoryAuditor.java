package vue.exam.driver.control.providers.audit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.result.LayoutUpdate;

/**
 * Records the history of the items: each entry to and exit from an item, with the time spent on it.
 */
public final class ItemHistoryAuditor
		implements AuditHandler
{
	/** The fields of a history record. */
	public enum HistoryField
	{
		EXAM_STATE, GUID, RESPONSE, ALT_RESPONSE, IS_CORRECT, TIME_SECONDS, TIME_MILLESECONDS, COMMENT_TIME,
		PLOT_TIME, THETA, SEM, WEIGHT
	}

	/** The key of the history in the audit data: the one the result file reads it under. */
	static final String HISTORY_KEY = LayoutUpdate.HISTORY_KEY;

	/** The sequencer giving the current entry. */
	private final Sequencer sequencer;
	/** The records by entry. */
	private final Map<JournalEntry, List<AuditRecord>> history = new HashMap<JournalEntry, List<AuditRecord>>();
	/** The entry of the open item and the time it was entered. */
	private JournalEntry open;
	/**
	 * Set on each item entry and read by the next exit or end event.
	 */
	private long entered;

	/** @param sequencer the sequencer giving the current entry */
	public ItemHistoryAuditor(Sequencer sequencer)
	{
		if (sequencer == null)
			throw new IllegalArgumentException("sequencer is null");
		this.sequencer = sequencer;
	}

	@Override
	public void initHandler(ProviderNode provider, ContentNode node)
	{
	}

	@Override
	public void handleEvent(AuditProvider.AuditEvent event, long timestamp)
	{
		Map<HistoryField, Object> fields = new EnumMap<HistoryField, Object>(HistoryField.class);
		fields.put(HistoryField.EXAM_STATE, event);
		// Exit and end events are filed under the open entry; with none open they are dropped
		// below.
		JournalEntry entry = open;
		if (event == AuditProvider.AuditEvent.ITEM_ENTRY)
		{
			// An entry event without a current journal entry records nothing and leaves the open
			// entry as it was.
			if (!sequencer.hasCurrentEntry())
				return;
			entry = open = sequencer.getCurrentEntry();
			entered = timestamp;
		}
		else if (open != null)
		{
			long spent = timestamp - entered;
			fields.put(HistoryField.TIME_MILLESECONDS, Long.valueOf(spent));
			// Whole seconds, truncated: 2500 ms gives 2.
			fields.put(HistoryField.TIME_SECONDS, Long.valueOf(spent / 1000));
			// Clearing the open entry makes a second exit record nothing.
			open = null;
		}
		if (entry == null)
			return;
		List<AuditRecord> records = history.get(entry);
		if (records == null)
		{
			records = new ArrayList<AuditRecord>();
			history.put(entry, records);
		}
		records.add(new AuditRecord(timestamp, fields));
	} // handleEvent

	@Override
	public Map<String, Object> getAuditData(JournalEntry entry, boolean force)
	{
		// An entry still open gets null unless forced, since its time spent isn't known yet.
		if (entry == open && !force)
			return null;
		List<AuditRecord> records = history.get(entry);
		// A read-only view; records added later show through it.
		return Collections.<String, Object>singletonMap(HISTORY_KEY,
				records == null ? Collections.<AuditRecord>emptyList() : Collections.unmodifiableList(records));
	}

	@Override
	public Collection<String> getTrackedNames()
	{
		return Collections.singleton(HISTORY_KEY);
	}
}
