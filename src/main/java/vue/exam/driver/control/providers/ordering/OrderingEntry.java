package vue.exam.driver.control.providers.ordering;

import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;

/**
 * An item with its outcome statistics.
 */
final class OrderingEntry
		implements OrderedItem
{
	/** The entry of the item. */
	private final EligibilityEntry entry;
	/** The outcome statistics. */
	private final ItemOutcome outcome;

	/**
	 * Constructs the item.
	 * @param entry the entry
	 * @param outcome the outcome statistics
	 */
	OrderingEntry(EligibilityEntry entry, ItemOutcome outcome)
	{
		// The outcome is read by ExposureComparator and the content balancer, both of which
		// dereference it.
		this.entry = entry;
		this.outcome = outcome;
	}

	@Override
	public EligibilityEntry getEntry()
	{
		return entry;
	}

	@Override
	public ItemOutcome getOutcome()
	{
		return outcome;
	}
}
