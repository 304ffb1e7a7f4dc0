package vue.exam.driver.control.providers.ordering;

import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;

/**
 * A picked entry (a case study) without outcome statistics.
 */
final class EntryItem
		implements OrderedItem
{
	/** The entry. */
	private final EligibilityEntry entry;

	/** @param entry the entry */
	EntryItem(EligibilityEntry entry)
	{
		this.entry = entry;
	}

	@Override
	public EligibilityEntry getEntry()
	{
		return entry;
	}

	@Override
	public ItemOutcome getOutcome()
	{
		// There are no statistics here, so comparators or balancers that read the outcome cannot
		// take this item.
		return null;
	}
}
