package vue.exam.driver.control.providers.audit;

import java.util.Collection;
import java.util.Map;

import vue.exam.driver.control.providers.Provider;
import vue.exam.driver.control.sequencing.JournalEntry;

/**
 * Records the audit events of a provider node through its handlers.
 */
public interface AuditProvider
		extends Provider
{
	/** An event audited. */
	enum AuditEvent
	{
		/** the candidate entered an item */
		ITEM_ENTRY,
		/** the candidate left an item */
		ITEM_EXIT,
		/** the exam ended */
		END_EXAM;

		/** Loop guard; when set, handler loops stop after their first step. */
		public static boolean breakLoops;
	}

	/**
	 * Hands the event to the handlers.
	 * @param event the event
	 * @param timestamp the time of the event
	 */
	void handleEvent(AuditEvent event, long timestamp);

	/**
	 * Returns the audit data of the entry gathered by the handlers.
	 * @param entry the journal entry
	 * @param force true to gather data of an entry still open
	 * @return the data by key
	 */
	Map<String, Object> getAuditData(JournalEntry entry, boolean force);

	/** @return the keys of the audit data */
	Collection<String> getAuditKeys();

	/** @return the name of the provider */
	String getProviderName();
}
