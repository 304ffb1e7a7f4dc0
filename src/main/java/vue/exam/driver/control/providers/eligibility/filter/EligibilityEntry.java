package vue.exam.driver.control.providers.eligibility.filter;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;

/**
 * A candidate content node with its eligibility; entries sort best eligibility first, then in content order.
 * The priority of an entry is the rank of its eligibility: strictly eligible content is picked before lenient.
 */
public final class EligibilityEntry
		implements Comparable<EligibilityEntry>
{
	/** The content node. */
	private final ContentNode node;
	/** The eligibility of the node. */
	private Eligibility eligibility;
	/** The position of the node in its content. */
	private final int order;

	/**
	 * Constructs an entry.
	 * @param node the content node
	 * @param eligibility its eligibility
	 * @param order the position of the node in its content
	 */
	public EligibilityEntry(ContentNode node, Eligibility eligibility, int order)
	{
		this.node = node;
		this.eligibility = eligibility;
		// The order is the position in the evaluated list, counted from 0.
		this.order = order;
	}

	/** @return the content node */
	public ContentNode getNode()
	{
		return node;
	}

	/** @return the content node */
	public ContentNode getContent()
	{
		return node;
	}

	/** @return the eligibility */
	public Eligibility getEligibility()
	{
		return eligibility;
	}

	/** @return the eligibility */
	public Eligibility getStatus()
	{
		return eligibility;
	}

	/** @param eligibility the new eligibility */
	void setEligibility(Eligibility eligibility)
	{
		// Changing the eligibility of an entry held in a sorted collection changes its place in
		// the order without moving it.
		this.eligibility = eligibility;
	}

	/** @return the priority: the rank of the eligibility */
	public int getPriority()
	{
		// Lower is better: 0 for STRICT.
		return eligibility.getRank();
	}

	/** @return the rank of the eligibility */
	public int getRank()
	{
		return eligibility.getRank();
	}

	@Override
	public int compareTo(EligibilityEntry other)
	{
		// Reversed: the higher ordinal, STRICT, sorts first; equal eligibility falls back to
		// ascending order.
		int result = other.eligibility.compareTo(eligibility);
		return result != 0 ? result : order - other.order;
	}
}
