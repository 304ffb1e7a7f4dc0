package vue.exam.driver.control.providers;

import vue.exam.core.dispatch.Visitor;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.providers.timing.TimingInterval;

/**
 * Totals the time of the timed provider nodes visited: their durations, the time left and the time used.
 */
public final class TotalsCollector
		implements Visitor<ProviderNode>
{
	/** The totals in milliseconds. */
	private long duration, timeRemaining, timeUsed;

	@Override
	public boolean enter(ProviderNode node)
	{
		TimingProvider timing = node.getProvider(TimingProvider.class);
		// An untimed node adds nothing, but returning true still lets the walk reach its children.
		if (timing == null || !timing.isTimed())
			return true;
		for (TimingInterval interval : timing.getIntervals())
		{
			// Every interval counts: adjusted times of 60000 and 30000 add 90000 to the duration.
			duration += interval.getAdjustedTime();
			timeUsed += interval.getElapsedTime();
		}
		Long remaining = timing.getTimeRemaining();
		// A node with no time remaining adds nothing to the time left.
		if (remaining != null)
			timeRemaining += remaining.longValue();
		// Children are entered as well, so nested timed nodes are each added to the totals.
		return true;
	}

	@Override
	public boolean leave(ProviderNode node)
	{
		return true;
	}

	/** @return the total duration */
	public Long getDuration()
	{
		return Long.valueOf(duration);
	}

	/** @return the total time left */
	public Long getTimeRemaining()
	{
		return Long.valueOf(timeRemaining);
	}

	/** @return the total time used */
	public Long getTimeUsed()
	{
		return Long.valueOf(timeUsed);
	}
}
