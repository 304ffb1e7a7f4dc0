package vue.exam.driver.control.providers.ordering;

import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;

/**
 * An item an ordering can pick, with its outcome statistics.
 */
public interface OrderedItem
{
	/** @return the eligibility entry of the item */
	EligibilityEntry getEntry();

	/** @return the outcome statistics of the item, or null */
	ItemOutcome getOutcome();
}
