package vue.exam.driver.control.providers.eligibility.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.EligibilityController;

/**
 * The eligibility provider of a node: the orderings read the eligibility of the children through it and report the
 * content they pick, so that selected and enemy content is not picked again.
 */
public class ContentFilter
		extends BaseServiceProvider
{
	/** The eligibility kept for the whole exam. */
	private final EligibilityController controller;
	/** The responses of the current item, by response name. */
	private Map<String, String> responses = Collections.emptyMap();

	/**
	 * Constructs the provider.
	 * @param controller the eligibility of the exam
	 */
	public ContentFilter(EligibilityController controller)
	{
		super(ContentFilter.class);
		if (controller == null)
			throw new IllegalArgumentException("controller is null");
		this.controller = controller;
	}

	/**
	 * Registers the section and its children with the eligibility.
	 * @param section the section
	 */
	public void prepare(ContentNode section)
	{
		// Attaches under this provider's node, the same node markUsed passes when selecting.
		controller.attach(getProviderNode(), section);
	}

	/**
	 * Returns the children of the node whose eligibility ranks below the maximum.
	 * @param node the node
	 * @param maximum the excluded eligibility, and those ranking below it
	 * @return the eligible children
	 */
	public List<ContentNode> getEligible(ContentNode node, Eligibility maximum)
	{
		// Delegates; filter and getEligible give the same result.
		return controller.getChildrenBelow(node, maximum);
	}

	/**
	 * Returns the children of the node whose eligibility ranks below the maximum.
	 * @param node the node
	 * @param maximum the excluded eligibility, and those ranking below it
	 * @return the eligible children
	 */
	public List<ContentNode> filter(ContentNode node, Eligibility maximum)
	{
		return getEligible(node, maximum);
	}

	/**
	 * Returns the entries of the nodes with their current eligibility.
	 * @param nodes the nodes
	 * @return the entries, in the order of the nodes
	 */
	public List<EligibilityEntry> evaluate(List<ContentNode> nodes)
	{
		List<EligibilityEntry> entries = new ArrayList<EligibilityEntry>(nodes.size());
		// Positions count from 0 in the list given and break ties when entries are sorted.
		int order = 0;
		for (ContentNode node : nodes)
			entries.add(new EligibilityEntry(node, controller.getEligibility(node), order++));
		return entries;
	}

	/**
	 * Returns the entries of the eligible nodes.
	 * @param nodes the nodes
	 * @return the entries of the eligible nodes
	 */
	public List<EligibilityEntry> select(List<ContentNode> nodes)
	{
		List<EligibilityEntry> entries = new ArrayList<EligibilityEntry>();
		for (EligibilityEntry entry : evaluate(nodes))
		{
			// Drops NONE only; LENIENT entries stay, in their original order.
			if (entry.getEligibility().isEligible())
				entries.add(entry);
		}
		return entries;
	} // select

	/**
	 * Returns the entries of the eligible nodes.
	 * @param nodes the nodes
	 * @return the entries of the eligible nodes
	 */
	public List<EligibilityEntry> getEligibleEntries(List<ContentNode> nodes)
	{
		return select(nodes);
	}

	/**
	 * Reads the current eligibility of the entries again.
	 * @param entries the entries
	 */
	public void refresh(List<EligibilityEntry> entries)
	{
		// Entries change in place; a list sorted earlier must be sorted again, since a better or
		// worse eligibility moves an entry.
		for (EligibilityEntry entry : entries)
			entry.setEligibility(controller.getEligibility(entry.getNode()));
	}

	/**
	 * Reads the current eligibility of the entries again.
	 * @param entries the entries
	 */
	public void apply(List<EligibilityEntry> entries)
	{
		refresh(entries);
	}

	/**
	 * Records that the content was given to the candidate.
	 * @param node the content
	 */
	public void markUsed(ContentNode node)
	{
		// Records the selection under this provider's node; markSelected, by contrast, applies
		// only the exclusions.
		controller.select(node, getProviderNode());
	}

	/**
	 * Applies the exclusions of content picked for the provider node (its enemies), leaving the content itself
	 * eligible: it is recorded as given to the candidate ({@link #markUsed}) only by the ordering that gives it, so a
	 * restricted pick leaves it to the ordering of the enclosing section.
	 * @param node the content
	 * @param context the provider node picking it
	 */
	public void markSelected(ContentNode node, ProviderNode context)
	{
		controller.update(node, context);
	}

	/**
	 * Sets the responses of the current item.
	 * @param responses the responses, by response name
	 */
	public void setResponses(Map<String, String> responses)
	{
		// Kept as given, not copied; an empty map until set.
		this.responses = responses;
	}

	/**
	 * Returns the selections made so far with the responses of the current item.
	 * @return the content selected, by content name
	 */
	public Map<String, String> getEligibleResponses()
	{
		// A new map; a response named like a selection replaces it, since responses are put last.
		Map<String, String> selections = new HashMap<String, String>(controller.getSelections());
		selections.putAll(responses);
		return selections;
	}
}
