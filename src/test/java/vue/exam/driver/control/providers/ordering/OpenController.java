package vue.exam.driver.control.providers.ordering;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.repo.TextExamStore;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.eligibility.EligibilityController;

/** The orderings' tests' eligibility: an item is strictly eligible (leniently if seen before) until it is selected. */
final class OpenController implements EligibilityController
{
	/**
	 * Maps each selected item's name to the name of the event that selected it.
	 */
	private final Map<String, String> selections = new HashMap<String, String>();
	private final List<String> seen;

	/**
	 * Items named here are leniently eligible until they are selected.
	 */
	OpenController(String... seen) { this.seen = Arrays.asList(seen); }

	/**
	 * @param areas the content area of each item, I1, I2, ..., kept as its metadata under "area"
	 * @return a provider node of a section of the items, with its metadata store; the section is read from an exam
	 *         file by the plain-text store, its metadata records naming their items by metadata-refkey
	 */
	static ProviderNode section(String... areas) throws Exception
	{
		// Each item gets one metadata record under the key "area", referring to S1/In. The records
		// come before the items they name.
		List<String> lines = new ArrayList<String>(Arrays.asList("section \"S1\"", "  selection-set: false", "  child-metadata: []"));
		for (int i = 1; i <= areas.length; i++)
			lines.addAll(Arrays.asList("    section \"area\"", "      metadata-refkey: ref item \"S1/I" + i + "\"",
					"      metadata-key: \"area\"", "      metadata-value: \"" + areas[i - 1] + "\""));
		for (int i = 1; i <= areas.length; i++)
			lines.add("  item \"I" + i + "\"");
		// Every call writes a new file, which is kept until the JVM exits.
		File file = File.createTempFile("section", ".exam");
		file.deleteOnExit();
		Files.write(file.toPath(), lines);
		ProviderNode context = new ProviderNode(new TextExamStore(file).readContent(new ContentKey(NodeType.SECTION, "S1"), true));
		MetadataStore store = new MetadataStore();
		context.putProvider(store);
		// Attaching and applying the store before returning makes each item's "area" value
		// readable by callers.
		store.attach(context).apply();
		return context;
	}

	public void initialize(EligibilityChanges changes) {}
	/**
	 * Deselecting an item that was never selected changes nothing.
	 */
	public void deselect(ContentNode node, ProviderNode event) { selections.remove(node.getName()); }
	public void select(ContentNode node, ProviderNode event) { selections.put(node.getName(), event.getName()); }
	/**
	 * Selection takes precedence over being seen: a seen item that is selected is NONE.
	 */
	public Eligibility getEligibility(ContentNode node)
	{
		return selections.containsKey(node.getName()) ? Eligibility.NONE
				: seen.contains(node.getName()) ? Eligibility.LENIENT : Eligibility.STRICT;
	}
	/**
	 * The limit is ignored. The result is a copy, so callers can change it without touching the
	 * node.
	 */
	public List<ContentNode> getChildrenBelow(ContentNode node, Eligibility max) { return new ArrayList<ContentNode>(node.getChildren()); }
	public void update(ContentNode node, ProviderNode changeEvent) {}
	public Map<String, String> getSelections() { return selections; }
	public boolean isInitialized() { return true; }
	public void attach(ProviderNode changeEvent, ContentNode node) {}
	public void detach(ProviderNode changeEvent, ContentNode node) {}
}
