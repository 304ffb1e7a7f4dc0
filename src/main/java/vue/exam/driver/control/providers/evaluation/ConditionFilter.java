package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Decides which journal entries are left out of an evaluation.
 */
interface ConditionFilter
{
	/**
	 * @param entry the journal entry
	 * @return true if the entry is left out
	 */
	boolean excludes(ItemJournalEntry entry);
}
