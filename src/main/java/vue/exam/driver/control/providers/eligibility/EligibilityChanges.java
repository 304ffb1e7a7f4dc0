package vue.exam.driver.control.providers.eligibility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The eligibility changes of a candidate: content excluded from the start (seen before, restarted) and content
 * selected during the test.
 */
public final class EligibilityChanges
{
	/** The policy of the changes. */
	private final EligibilityPolicy policy;
	/** The groups with an exclusion. */
	private final List<EligibilityGroup> exclusions = new ArrayList<EligibilityGroup>();
	/** The groups without an exclusion (removals). */
	private final List<EligibilityGroup> removals = new ArrayList<EligibilityGroup>();
	/** True if selections are kept for a restart. */
	private boolean restartSupported;
	/** The file keeping the selections for a restart. */
	private File restartFile;
	/** The versions of the sources. */
	private Map<String, Integer> sourceToVersion = new HashMap<String, Integer>();

	/**
	 * Constructs the changes.
	 * @param policy the policy
	 */
	public EligibilityChanges(EligibilityPolicy policy)
	{
		// The policy decides the exclusion recorded for each selection in update.
		if (policy == null)
			throw new IllegalArgumentException("policy is null");
		this.policy = policy;
	}

	/** @param group the group to add */
	public void addGroup(EligibilityGroup group)
	{
		applyGroup(group);
	}

	/** @param group the group to apply: an exclusion, or a removal without one */
	public void applyGroup(EligibilityGroup group)
	{
		// A null exclusion marks a removal.
		if (group.getExclusion() == null)
			removals.add(group);
		else
			exclusions.add(group);
	}

	/**
	 * Applies the changes of a restart, by content name.
	 * @param changes the exclusion (or its name) by content name
	 */
	public void applyChanges(Map<Object, Object> changes)
	{
		for (Map.Entry<Object, Object> change : changes.entrySet())
		{
			Object value = change.getValue();
			// A value may be an Exclusion, its name, or null for a removal; an unknown name makes
			// valueOf throw IllegalArgumentException.
			Exclusion exclusion = value instanceof Exclusion ? (Exclusion)value
					: value == null ? null : Exclusion.valueOf(value.toString());
			applyGroup(new EligibilityGroup(String.valueOf(change.getKey()), exclusion));
		}
	}

	/**
	 * Records the content selected during the test.
	 * @param selections the selected content, by content name
	 */
	public void update(Map<String, String> selections)
	{
		// Only the names are used; each call appends again, so a name selected twice yields two
		// groups.
		for (String name : selections.keySet())
			exclusions.add(new EligibilityGroup(name, policy.selectionExclusion()));
	}

	/** @return all groups, exclusions and removals */
	public List<EligibilityGroup> getGroups()
	{
		// A new list, exclusions first and then removals; changing it leaves these changes
		// untouched.
		List<EligibilityGroup> groups = new ArrayList<EligibilityGroup>(exclusions);
		groups.addAll(removals);
		return groups;
	}

	/** @return the groups with an exclusion */
	public List<EligibilityGroup> getExclusionGroups()
	{
		// A read-only view; later additions show through it.
		return Collections.unmodifiableList(exclusions);
	}

	/** @return the removals */
	public List<EligibilityGroup> getRemovals()
	{
		return Collections.unmodifiableList(removals);
	}

	/** @param restartSupported true if selections are kept for a restart */
	public void setRestartSupported(boolean restartSupported)
	{
		this.restartSupported = restartSupported;
	}

	/** @param restartFile the file keeping the selections for a restart */
	public void setRestartFile(File restartFile)
	{
		this.restartFile = restartFile;
	}

	/** @param sourceToVersion the versions of the sources */
	public void setSourceToVersion(Map<String, Integer> sourceToVersion)
	{
		// Kept as given, not copied.
		this.sourceToVersion = sourceToVersion;
	}
}
