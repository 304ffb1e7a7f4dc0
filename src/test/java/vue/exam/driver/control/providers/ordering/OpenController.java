package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.eligibility.EligibilityController;

/** The orderings' tests' eligibility: an item is strictly eligible (leniently if seen before) until it is selected. */
final class OpenController implements EligibilityController
{
	private final Map<String, String> selections = new HashMap<String, String>();
	private final List<String> seen;

	OpenController(String... seen) { this.seen = Arrays.asList(seen); }

	public void initialize(EligibilityChanges changes) {}
	public void deselect(ContentNode node, ProviderNode event) { selections.remove(node.getName()); }
	public void select(ContentNode node, ProviderNode event) { selections.put(node.getName(), event.getName()); }
	public Eligibility getEligibility(ContentNode node)
	{
		return selections.containsKey(node.getName()) ? Eligibility.NONE
				: seen.contains(node.getName()) ? Eligibility.LENIENT : Eligibility.STRICT;
	}
	public List<ContentNode> getChildrenBelow(ContentNode node, Eligibility max) { return new ArrayList<ContentNode>(node.getChildren()); }
	public void update(ContentNode node, ProviderNode changeEvent) {}
	public Map<String, String> getSelections() { return selections; }
	public boolean isInitialized() { return true; }
	public void attach(ProviderNode changeEvent, ContentNode node) {}
	public void detach(ProviderNode changeEvent, ContentNode node) {}
}
