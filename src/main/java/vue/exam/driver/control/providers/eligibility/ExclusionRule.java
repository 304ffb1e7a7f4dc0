package vue.exam.driver.control.providers.eligibility;

import java.util.EnumSet;
import java.util.Set;

/**
 * The exclusions recorded for one content name (and revision).
 */
public final class ExclusionRule
{
	/** The exclusions. */
	private final Set<Exclusion> exclusions = EnumSet.noneOf(Exclusion.class);

	/** @param exclusion the exclusion to add */
	void add(Exclusion exclusion)
	{
		exclusions.add(exclusion);
	}

	/** @return the exclusions */
	public Set<Exclusion> getExclusions()
	{
		// The live set; ExclusionStore removes exclusions through it.
		return exclusions;
	}

	/** @return the exclusions that filter the content (all but its own selection) */
	public Set<Exclusion> getFilterExclusions()
	{
		// A copy, so removing SELECTED leaves the rule itself unchanged.
		Set<Exclusion> filter = EnumSet.noneOf(Exclusion.class);
		filter.addAll(exclusions);
		filter.remove(Exclusion.SELECTED);
		return filter;
	}
}
