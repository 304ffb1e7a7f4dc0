package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.timing.TimingInterval;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.timing.TimingProvider;

/**
 * The place of a selected item among the items counted for the candidate:
 * its ordinal and, when known, the total (the selection's cardinality).
 */
public final class EntryStatus {

	private final ItemId id;
	private int ordinal;
	/**
	 * The total is boxed so that null means it is unknown, and getTotal reports 0 then.
	 */
	private Integer cardinal;

	public EntryStatus(ItemId id) {
		if (id == null) {
			throw new IllegalArgumentException("id is null");
		}
		this.id = id;
	}

	/** @return the name of the item */
	public String getName() {
		return id.getValue();
	} // getName

	/**
	 * @return the time spent so far in the section of the item, or null when the
	 *         item belongs to no section with a timing provider
	 */
	public Long getElapsedTime() {
		final ProviderNode section = id.getParent();
		if (section == null) {
			return null;
		}
		final TimingProvider timing = section.getProvider(TimingProvider.class);
		if (timing == null) {
			return null;
		}
		// Only section intervals are summed, and review intervals are left out. For example,
		// section intervals of 300000 and 120000 give 420000.
		long elapsed = 0;
		for (TimingInterval interval : timing.getIntervals()) {
			if (interval.getType() == TimingMode.SECTION_TIMING) {
				elapsed += interval.getElapsedTime();
			}
		}
		return Long.valueOf(elapsed);
	} // getElapsedTime

	public int getOrdinal() {
		return ordinal;
	} // getOrdinal

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	} // setOrdinal

	/** @return the ordinal, as it is recorded */
	public int getCode() {
		// This and getValue both return the ordinal.
		return ordinal;
	} // getCode

	/** @return the ordinal, as it is shown */
	public int getValue() {
		return ordinal;
	} // getValue

	public int getTotal() {
		return cardinal == null ? 0 : cardinal.intValue();
	} // getTotal

	public boolean isTotalUnknown() {
		return cardinal == null;
	} // isTotalUnknown

	public void setCardinal(int cardinal) {
		this.cardinal = Integer.valueOf(cardinal);
	} // setCardinal

	/**
	 * Forgets the ordinal and total, before the sequence counts again.
	 */
	public void reset() {
		// The ordinal and total are cleared together, so the total is unknown again until
		// setCardinal.
		ordinal = 0;
		cardinal = null;
	} // reset
}
