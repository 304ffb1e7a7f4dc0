package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

/**
 * Orders candidates nearest the ability estimate first.
 */
final class DistanceComparator
		implements Comparator<CandidateEntry>
{
	/** The ability estimate. */
	private final double estimate;

	/** @param estimate the ability estimate */
	DistanceComparator(double estimate)
	{
		this.estimate = estimate;
	}

	@Override
	public int compare(CandidateEntry a, CandidateEntry b)
	{
		// Items equally far on either side compare equal. With estimate 0, difficulties -1 and 1
		// tie.
		return Double.compare(a.distanceTo(estimate), b.distanceTo(estimate));
	}
}
