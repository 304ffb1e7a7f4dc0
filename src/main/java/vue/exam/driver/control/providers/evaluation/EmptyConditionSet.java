package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The filter of an evaluation without conditions: no entry is left out.
 */
final class EmptyConditionSet
		implements ConditionFilter
{
	@Override
	public boolean excludes(ItemJournalEntry entry)
	{
		// Every entry is kept, as a ConditionSet built from no nodes would also do.
		return false;
	}
}
