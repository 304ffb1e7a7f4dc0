package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

/**
 * Orders items by their eligibility entries: best eligibility first, then in content order.
 */
final class ItemComparator
		implements Comparator<OrderedItem>
{
	/** @param unused not used */
	ItemComparator(Object unused)
	{
	}

	@Override
	public int compare(OrderedItem a, OrderedItem b)
	{
		// Items follow the natural order of their eligibility entries, and outcomes play no part.
		return a.getEntry().compareTo(b.getEntry());
	}
}
