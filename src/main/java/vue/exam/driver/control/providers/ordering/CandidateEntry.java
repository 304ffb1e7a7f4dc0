package vue.exam.driver.control.providers.ordering;

import java.util.Map;

import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;

/**
 * A candidate item of an adaptive ordering with its position on the ability scale, read from its metadata.
 */
final class CandidateEntry
{
	/** The metadata key of the position on the ability scale. */
	static final String DIFFICULTY_KEY = "difficulty";
	/** The entry of the item. */
	private final EligibilityEntry entry;
	/** The position of the item on the ability scale. */
	private final double difficulty;

	/**
	 * Constructs the candidate.
	 * @param entry the entry
	 * @param metadata the metadata of the item, holding its difficulty
	 */
	CandidateEntry(EligibilityEntry entry, Map<String, Object> metadata)
	{
		// A missing difficulty fails at construction, before any ordering uses the candidate.
		Object value = metadata.get(DIFFICULTY_KEY);
		if (value == null)
			throw new IllegalArgumentException("no difficulty for " + entry.getNode().getContentName());
		this.entry = entry;
		// Difficulty is parsed from text, so numeric and string metadata both work. Other text
		// throws NumberFormatException.
		this.difficulty = Double.parseDouble(value.toString());
	}

	/** @return the entry */
	EligibilityEntry getEntry()
	{
		return entry;
	}

	/**
	 * Returns the distance of the item from the ability estimate.
	 * @param estimate the ability estimate
	 * @return the distance
	 */
	double distanceTo(double estimate)
	{
		// For example, difficulty 0.4 and estimate -0.6 give a distance of 1.0.
		return Math.abs(difficulty - estimate);
	}
}
