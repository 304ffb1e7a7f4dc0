package vue.exam.driver.control.providers.eligibility;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the exclusion rules by content name and revision guid.
 */
final class ExclusionStore
{
	/** The rules, by name and guid. */
	private final Map<String, ExclusionRule> rules = new HashMap<String, ExclusionRule>();

	/**
	 * Records an exclusion.
	 * @param name the content name
	 * @param guid the revision guid, or null
	 * @param exclusion the exclusion
	 */
	void addExclusion(String name, String guid, Exclusion exclusion)
	{
		// "Q1" with guid "ABC" is kept under "Q1/ABC", without a guid under "Q1".
		String key = key(name, guid);
		ExclusionRule rule = rules.get(key);
		if (rule == null)
		{
			rule = new ExclusionRule();
			rules.put(key, rule);
		}
		rule.add(exclusion);
	}

	/**
	 * Takes back an exclusion, recorded with or without the guid.
	 * @param name the content name
	 * @param guid the revision guid, or null
	 * @param exclusion the exclusion
	 */
	void removeExclusion(String name, String guid, Exclusion exclusion)
	{
		// Both keys, since the exclusion may have been recorded either way; with a null guid both
		// are the same key.
		for (String key : new String[] { key(name, null), key(name, guid) })
		{
			ExclusionRule rule = rules.get(key);
			if (rule != null)
				rule.getExclusions().remove(exclusion);
		}
	}

	/**
	 * Returns the rule of the content, the rule recorded without a guid included.
	 * @param name the content name
	 * @param guid the revision guid, or null
	 * @return the rule (empty if nothing was recorded)
	 */
	ExclusionRule getExclusionRule(String name, String guid)
	{
		// A fresh rule merging both keys, so a caller changing it leaves the store untouched.
		ExclusionRule result = new ExclusionRule();
		for (String key : new String[] { key(name, null), key(name, guid) })
		{
			ExclusionRule rule = rules.get(key);
			if (rule != null)
			{
				for (Exclusion exclusion : rule.getExclusions())
					result.add(exclusion);
			}
		}
		return result;
	} // getExclusionRule

	private static String key(String name, String guid)
	{
		return guid == null ? name : name + '/' + guid;
	}
}
