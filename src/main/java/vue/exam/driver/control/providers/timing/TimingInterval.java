package vue.exam.driver.control.providers.timing;

import vue.exam.driver.control.providers.ProviderNode;

/**
 * One timed interval of a provider node, from its start to its end, as the result file records it.
 */
public final class TimingInterval
{
	/** The state of an interval. */
	public enum State
	{
		/** the time runs */
		RUNNING,
		/** the time is paused */
		PAUSED,
		/** the interval was ended before its time ran out */
		ENDED,
		/** the time ran out */
		EXPIRED
	}

	/** The node timed. */
	private final ProviderNode node;
	/** The index of the interval. */
	private final int index;
	/** What is timed. */
	private final TimingMode type;
	/** The time limit in milliseconds (0 if untimed). */
	private final long timeLimit;
	/** The extra time granted in milliseconds. */
	private final long extraTime;
	/** The state. */
	private State state = State.RUNNING;
	/** The start and end times. */
	private final long startTime;
	/**
	 * This is 0 until end() is called.
	 */
	private long endTime;
	/** The time paused so far, and the start of the current pause. */
	private long pausedTime, pauseStart;
	/** The time the interval was moved ahead by. */
	private long adjustment;

	TimingInterval(ProviderNode node, int index, TimingMode type, long timeLimit, long extraTime, long startTime)
	{
		this.node = node;
		this.index = index;
		this.type = type;
		this.timeLimit = timeLimit;
		this.extraTime = extraTime;
		this.startTime = startTime;
	}

	void pause(long now)
	{
		// Only a running interval pauses, so a second pause does not move pauseStart and drop
		// paused time.
		if (state == State.RUNNING)
		{
			state = State.PAUSED;
			pauseStart = now;
		}
	}

	void resume(long now)
	{
		if (state == State.PAUSED)
		{
			// For example, a pause at 1000 and a resume at 1600 add 600 to pausedTime.
			pausedTime += now - pauseStart;
			state = State.RUNNING;
		}
	}

	void adjust(long millis)
	{
		adjustment += millis;
	}

	void end(long now, boolean expired)
	{
		// Resuming first adds an open pause to pausedTime before the end time is fixed.
		resume(now);
		endTime = now;
		state = expired ? State.EXPIRED : State.ENDED;
	}

	/** @param now the current time @return the time used at that time */
	long elapsedAt(long now)
	{
		// While paused, the clock stops at pauseStart. For example, start 0, paused 600 so far,
		// adjustment 100 and now 5000 give 5000 - 0 - 600 + 100 = 4500.
		long end = state == State.RUNNING ? now : state == State.PAUSED ? pauseStart : endTime;
		return end - startTime - pausedTime + adjustment;
	}

	/** @param now the current time @return the time left at that time (not below 0) */
	long remainingAt(long now)
	{
		// An overrun reports 0, not a negative value. For example, a limit of 60000 plus 10000
		// extra minus 4500 elapsed leaves 65500.
		return Math.max(0, getAdjustedTime() - elapsedAt(now));
	}

	/** @return the node timed */
	public ProviderNode getNode()
	{
		return node;
	}

	/** @return the index of the interval */
	public int getIndex()
	{
		return index;
	}

	/** @return what is timed */
	public TimingMode getType()
	{
		return type;
	}

	/** @return the state */
	public State getState()
	{
		return state;
	}

	/** @return the start time */
	public long getStartTime()
	{
		return startTime;
	}

	/** @return the end time (0 while open) */
	public long getEndTime()
	{
		return endTime;
	}

	/** @return the time limit */
	public long getTimeLimit()
	{
		return timeLimit;
	}

	/** @return the time used (up to the end, or the last pause) */
	public long getElapsedTime()
	{
		return elapsedAt(endTime);
	}

	/** @return the time left at the end */
	public long getRemainingTime()
	{
		return remainingAt(endTime);
	}

	/** @return the time paused */
	public long getPausedTime()
	{
		return pausedTime;
	}

	/** @return the extra time granted */
	public long getExtraTime()
	{
		return extraTime;
	}

	/** @return the time limit with the extra time */
	public long getAdjustedTime()
	{
		return timeLimit + extraTime;
	}
}
