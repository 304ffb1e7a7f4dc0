package vue.exam.driver.control.providers.eligibility;

/**
 * The policy of the eligibility changes of a candidate: selected content is excluded from later selections.
 */
public final class EligibilityPolicy
{
	/**
	 * Returns the exclusion recorded for content the candidate was given.
	 * @return the exclusion
	 */
	Exclusion selectionExclusion()
	{
		// Every selection is recorded as SELECTED, which LENIENT then refuses.
		return Exclusion.SELECTED;
	}
}
