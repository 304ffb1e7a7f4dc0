package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

/**
 * Orders candidates by their eligibility entries.
 */
final class CandidateComparator
		implements Comparator<CandidateEntry>
{
	/** @param unused not used */
	CandidateComparator(Object unused)
	{
	}

	@Override
	public int compare(CandidateEntry a, CandidateEntry b)
	{
		// Candidates follow the natural order of their eligibility entries, and difficulty plays
		// no part.
		return a.getEntry().compareTo(b.getEntry());
	}
}
