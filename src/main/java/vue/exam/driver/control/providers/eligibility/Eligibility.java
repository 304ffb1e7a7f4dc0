package vue.exam.driver.control.providers.eligibility;

import java.util.Set;

/**
 * The eligibility of content for selection, from not eligible to strictly eligible. A higher ordinal is a better
 * eligibility; the rank counts the other way (0 is the best).
 */
public enum Eligibility
{
	/** not eligible */
	NONE,
	/** eligible when nothing strictly eligible is left (excluded as enemy only) */
	LENIENT,
	/** eligible without any exclusion */
	STRICT;

	/** @return true unless NONE */
	public boolean isEligible()
	{
		return this != NONE;
	}

	/** @return the rank: 0 for STRICT, 1 for LENIENT, 2 for NONE */
	public int getRank()
	{
		// STRICT has the highest ordinal: STRICT gives 2 - 2 = 0, LENIENT 2 - 1 = 1, NONE 2 - 0 =
		// 2.
		return STRICT.ordinal() - ordinal();
	}

	/** @return the next lower eligibility, or null below NONE */
	public Eligibility next()
	{
		// Steps STRICT, LENIENT, NONE, then null; depends on the declaration order.
		return this == NONE ? null : values()[ordinal() - 1];
	}

	/**
	 * Returns true if content with these exclusions has this eligibility: STRICT takes no exclusion, LENIENT takes
	 * an enemy exclusion only, NONE takes any.
	 * @param exclusions the exclusions of the content
	 * @return true if accepted
	 */
	public boolean accepts(Set<Exclusion> exclusions)
	{
		// The exclusions must not be null; NONE accepts any set.
		switch (this)
		{
			case STRICT:
				return exclusions.isEmpty();
			case LENIENT:
				return !exclusions.contains(Exclusion.SELECTED);
			default:
				return true;
		}
	} // accepts
}
