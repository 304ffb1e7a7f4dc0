package vue.exam.driver.control.providers.ordering;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.ItemOutcome;

/**
 * Orders the items of an adaptive section least exposed first: by the times each was issued, then by the sessions
 * that gave it (the statistics the adaptive ordering logs with its order).
 */
public final class ExposureComparator implements EntryComparator
{
	@Override
	public void configure(ProviderNode context, ContentNode node)
	{
		// the order needs nothing of the comparator node
	}

	@Override
	public int compare(OrderedItem a, OrderedItem b)
	{
		final ItemOutcome x = a.getOutcome();
		final ItemOutcome y = b.getOutcome();
		// Fewer issues come first, and the session count breaks ties. Both outcomes must be
		// non-null or this throws NullPointerException.
		final int issued = Integer.compare(x.getIssueCount(), y.getIssueCount());
		return issued != 0 ? issued : Integer.compare(x.getSessionCount(), y.getSessionCount());
	}
}
