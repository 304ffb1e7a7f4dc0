package vue.exam.driver.control.providers.audit;

import java.util.Collection;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.JournalEntry;

/**
 * Records audit events of a provider node and gives the data gathered per journal entry.
 */
public interface AuditHandler
{
	void handleEvent(AuditProvider.AuditEvent event, long timestamp);
	void initHandler(ProviderNode provider, ContentNode node);
	/**
	 * With force false, a handler may return null for an entry still open.
	 */
	Map<String, Object> getAuditData(JournalEntry entry, boolean force);
	/**
	 * The keys under which getAuditData returns its data.
	 */
	Collection<String> getTrackedNames();
}
