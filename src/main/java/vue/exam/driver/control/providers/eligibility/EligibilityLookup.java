package vue.exam.driver.control.providers.eligibility;

import java.util.Map;
import java.util.UUID;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * The tree of eligibility nodes and the exclusions recorded for the content.
 */
public interface EligibilityLookup
{
	EligibilityNode bindNode(ProviderNode providerNode, ContentNode node);
	EligibilityNode attachNode(ProviderNode providerNode, ContentNode node);
	ContentNode resolveReference(ContentNode node);
	void applyExclusions(ContentKey key, ProviderNode node);
	EligibilityNode findNode(String pathOrGuid, EligibilityNode node);
	EligibilityNode getNode(ContentKey key);
	Map<String, String> getExcludedNames();
	UUID getRevisionGuid(ContentNode node);
	ContentKey[] getReferencedKeys(ContentKey key);
	ContentKey[] resolveItemReferences(ContentNode stim, ContentNode resolvedStim);
	EligibilityNode findNodeByKey(ContentKey key);
	EligibilityNode getRoot();
	void removeChild(ContentNode parentNode, ContentNode child);
	void addExclusion(String name, String guid, Exclusion exclusion);
	void excludeNode(EligibilityNode excluded);
	void excludeContent(ContentNode excluded);
	ExclusionRule getExclusionRule(String name, String guid);
	boolean isExcluded(ContentNode node);
	boolean isExposureControlled(ContentNode content);
	boolean isBound(ProviderNode provider);

	/**
	 * Takes back the selection of the content.
	 * @param node the content
	 */
	void deselect(ContentNode node);

	/**
	 * @param node the content
	 * @return true if the content is the root of the tree
	 */
	default boolean isRoot(ContentNode node)
	{
		// Matches by content key; the node must not be null.
		return getRoot().getKey().equals(node.getContentKey());
	}

	/**
	 * @param node the content
	 * @return true if the content (of its revision) was selected
	 */
	default boolean isSelected(ContentNode node)
	{
		// A null guid looks the rule up by name alone.
		final UUID guid = getRevisionGuid(node);
		// Keys compare as exact strings, so only exclusions recorded under the upper-case guid, or
		// under the name alone, are found.
		return getExclusionRule(node.getContentName(), guid == null ? null : guid.toString().toUpperCase())
			.getExclusions().contains(Exclusion.SELECTED);
	}

	/**
	 * Removes the content from under the node of the provider.
	 * @param providerNode the provider whose content held the content
	 * @param node the content
	 * @return the node of the provider, to recalculate
	 */
	default EligibilityNode detach(ProviderNode providerNode, ContentNode node)
	{
		// Removes first, then looks up the provider's node, so the caller recalculates it after
		// the removal.
		removeChild(providerNode.getNode(), node);
		return getNode(providerNode.getNode().getContentKey());
	}

	default EligibilityNode lookup(ContentKey key)
	{
		return getNode(key);
	}

	default EligibilityNode root()
	{
		return getRoot();
	}
}
