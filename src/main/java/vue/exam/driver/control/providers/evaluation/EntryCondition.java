package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * A condition on a journal entry.
 */
interface EntryCondition
{
	/**
	 * @param entry the journal entry
	 * @return true if the entry meets the condition
	 */
	boolean matches(ItemJournalEntry entry);
}
