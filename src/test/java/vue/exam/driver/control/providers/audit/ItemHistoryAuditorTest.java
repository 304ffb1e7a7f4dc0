/*
 * Drives ItemHistoryAuditor through an item entry at 1000 ms and an exit at 4500 ms on one journal
 * entry. The journal entry and the sequencer that reports it as current are both reflection
 * proxies. The test then reads the history list kept under HISTORY_KEY.
 */
package vue.exam.driver.control.providers.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.jupiter.api.Test;

import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

class ItemHistoryAuditorTest
{
	@Test
	void itemEntryAndExitAreRecordedWithTheTimeSpent()
	{
		// The handler answers hashCode and equals by identity; for these int and boolean methods a
		// null answer would throw a NullPointerException on unboxing, and identity answers let
		// later lookups match the same entry.
		JournalEntry entry = (JournalEntry) Proxy.newProxyInstance(JournalEntry.class.getClassLoader(),
				new Class<?>[] { JournalEntry.class }, (proxy, method, args) -> method.getName().equals("hashCode")
						? Integer.valueOf(System.identityHashCode(proxy)) : method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : null);
		// The sequencer always reports a current entry and returns the same journal entry, so both
		// events are recorded against it.
		Sequencer sequencer = (Sequencer) Proxy.newProxyInstance(Sequencer.class.getClassLoader(),
				new Class<?>[] { Sequencer.class }, (proxy, method, args) -> method.getName().equals("hasCurrentEntry")
						? Boolean.TRUE : method.getName().equals("getCurrentEntry") ? entry : null);
		ItemHistoryAuditor auditor = new ItemHistoryAuditor(sequencer);

		auditor.handleEvent(AuditProvider.AuditEvent.ITEM_ENTRY, 1000);
		assertNull(auditor.getAuditData(entry, false), "an open entry has no audit data yet");
		auditor.handleEvent(AuditProvider.AuditEvent.ITEM_EXIT, 4500);

		@SuppressWarnings("unchecked")
		List<AuditRecord> history = (List<AuditRecord>) auditor.getAuditData(entry, false).get(ItemHistoryAuditor.HISTORY_KEY);
		// Two records are expected: one for the entry event and one for the exit event.
		assertEquals(2, history.size());
		assertEquals(AuditProvider.AuditEvent.ITEM_EXIT, history.get(1).getFields().get(ItemHistoryAuditor.HistoryField.EXAM_STATE));
		// 4500 − 1000 gives 3500 ms, and the seconds field is 3 rather than 4, so the division
		// truncates instead of rounding.
		assertEquals(3500L, history.get(1).getFields().get(ItemHistoryAuditor.HistoryField.TIME_MILLESECONDS));
		assertEquals(3L, history.get(1).getFields().get(ItemHistoryAuditor.HistoryField.TIME_SECONDS));
	}
}
