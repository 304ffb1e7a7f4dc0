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

	default EligibilityNode lookup(ContentKey key)
	{
		return getNode(key);
	}

	default EligibilityNode root()
	{
		return getRoot();
	}
}
