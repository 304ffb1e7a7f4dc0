package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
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

	/**
	 * @param areas the content area of each item, I1, I2, ..., kept as its metadata under "area"
	 * @return a provider node of a section of the items, with its metadata store
	 */
	static ProviderNode section(String... areas)
	{
		ContentNode section = new ContentNode(NodeType.SECTION, "S1");
		List<ContentNode> metadata = new ArrayList<ContentNode>();
		for (int i = 0; i < areas.length; i++)
		{
			ContentNode item = new ContentNode(NodeType.ITEM, "I" + (i + 1));
			item.setKey(new ContentKey(NodeType.ITEM, item.getName()));
			section.addChild(item);
			ContentNode area = new ContentNode(NodeType.SECTION, "area");
			area.setAttribute(AttributeKey.METADATA_REFKEY, item.getKey());
			area.setAttribute(AttributeKey.METADATA_KEY, "area");
			area.setAttribute(AttributeKey.METADATA_VALUE, areas[i]);
			metadata.add(area);
		}
		section.setAttribute(AttributeKey.CHILD_METADATA, metadata.toArray(new ContentNode[0]));
		section.setAttribute(AttributeKey.SELECTION_SET, Boolean.FALSE);
		ProviderNode context = new ProviderNode(section);
		MetadataStore store = new MetadataStore();
		context.putProvider(store);
		store.attach(context).apply();
		return context;
	}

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
