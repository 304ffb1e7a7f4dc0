package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * An entry of the journal of a sequence: the action done at a position, the
 * provider node it belongs to, and the time spent on it.
 */
public interface JournalEntry {

	SequencerAction getAction();

	ProviderNode getProviderNode();

	String getTitle();

	void setTimingMode(TimingMode mode);

	void pause();

	void start(long now);

	long getTotalTime();

	/**
	 * Sums the time spent on the entry in the modes given.
	 */
	long getTime(TimingMode... modes);

	long getMaxTime();

	/** @return when the entry was first started, or -1 if it never was */
	long getStartTime();

	/** @return when the entry's timer was last started or ticked */
	long getEndTime();

	boolean isRunning();

	void updateMaxTime(long readingTime);

	void setModeTime(long newTime);

	long tick(long now);

	/** @return the scope of the entry: its provider node */
	default ProviderNode getScope() {
		// getScope and getSection differ from getProviderNode in name only.
		return getProviderNode();
	}

	/** @return the section the entry belongs to: its provider node */
	default ProviderNode getSection() {
		return getProviderNode();
	}
}
