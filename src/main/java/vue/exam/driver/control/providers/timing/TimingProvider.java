package vue.exam.driver.control.providers.timing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.LongSupplier;

import vue.exam.core.content.AttributeKey;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.DurationEvent;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * The timer of a provider node: it counts the duration of the node's content down while it is started, and
 * reports the timeout once no time is left. A node without a duration is untimed.
 */
public class TimingProvider
		extends BaseServiceProvider
{
	/** The clock in milliseconds. */
	private final LongSupplier clock;
	/** The extra time granted to the candidate in milliseconds. */
	private final long extraTime;
	/** The intervals, oldest first. */
	private final List<TimingInterval> intervals = new ArrayList<TimingInterval>();
	/** The time limit of the node in milliseconds; 0 if untimed. */
	private long timeLimit;
	/** What is timed. */
	private TimingMode mode = TimingMode.SECTION_TIMING;
	/** The duration event of the node, once it started. */
	private DurationEvent durationEvent;

	/** Constructs the timer on the system clock, without extra time. */
	public TimingProvider()
	{
		// The default uses the system wall clock and grants no extra time. The other constructor
		// accepts any clock.
		this(new LongSupplier()
		{
			@Override
			public long getAsLong()
			{
				return System.currentTimeMillis();
			}
		}, 0);
	}

	/**
	 * Constructs the timer.
	 * @param clock the clock in milliseconds
	 * @param extraTime the extra time granted in milliseconds
	 */
	public TimingProvider(LongSupplier clock, long extraTime)
	{
		super(TimingProvider.class);
		this.clock = clock;
		this.extraTime = extraTime;
	}

	@Override
	protected void initialize()
	{
		Long duration = (Long)getProviderNode().getNode().getAttribute(AttributeKey.DURATION);
		// A missing duration makes the node untimed, with a limit of 0.
		timeLimit = duration == null ? 0 : duration.longValue();
	}

	/**
	 * Starts a new interval.
	 * @param timingMode what is timed
	 */
	public void start(TimingMode timingMode)
	{
		checkInitialized();
		TimingInterval current = current();
		// Only one interval may be open at a time, so the latest must be ENDED or EXPIRED before
		// another starts.
		if (current != null && current.getState() != TimingInterval.State.ENDED
				&& current.getState() != TimingInterval.State.EXPIRED)
			throw new IllegalStateException("timer is running");
		mode = timingMode;
		// Each interval keeps the limit and extra time at its start, and its index is its position
		// in the list.
		intervals.add(new TimingInterval(getProviderNode(), intervals.size(), timingMode, timeLimit, extraTime,
				clock.getAsLong()));
	} // start

	/**
	 * Activates the timing in a mode: starts an interval of it unless one runs; a running interval of
	 * another mode is ended first.
	 * @param timingMode what is timed
	 */
	public void activate(TimingMode timingMode)
	{
		// An open interval, running or paused, of the same mode is kept. Otherwise the open one is
		// ended, marked EXPIRED if its time ran out, and a new one starts.
		if (isActive() && mode == timingMode)
			return;
		stop();
		start(timingMode);
	} // activate

	/**
	 * Moves the current interval ahead, as if it had run that much longer.
	 * @param millis the time in milliseconds
	 */
	public void adjust(long millis)
	{
		// If no interval was ever started this throws a NullPointerException.
		current().adjust(millis);
	}

	/** Pauses the current interval. */
	public void pause()
	{
		if (isActive())
			current().pause(clock.getAsLong());
	}

	/** Resumes the current interval. */
	public void resume()
	{
		// No activity check is needed here, since TimingInterval.resume ignores any state but
		// PAUSED.
		if (current() != null)
			current().resume(clock.getAsLong());
	}

	/** Ends the current interval. */
	public void stop()
	{
		if (isActive())
			current().end(clock.getAsLong(), isExpired());
	}

	/** @return true if the node has a time limit */
	public boolean isTimed()
	{
		return timeLimit > 0;
	}

	/** @return true while an interval is started and not ended */
	public boolean isActive()
	{
		TimingInterval current = current();
		return current != null && (current.getState() == TimingInterval.State.RUNNING
				|| current.getState() == TimingInterval.State.PAUSED);
	}

	/** @return true once the time of a timed node ran out */
	public boolean isExpired()
	{
		TimingInterval current = current();
		if (!isTimed() || current == null)
			return false;
		// A timed node counts as expired once its remaining time reaches 0, even before stop()
		// marks the interval EXPIRED.
		return current.getState() == TimingInterval.State.EXPIRED || current.remainingAt(clock.getAsLong()) == 0;
	}

	/** @return the time left in milliseconds, or null if the node is untimed or no interval was started */
	public Long getTimeRemaining()
	{
		TimingInterval current = current();
		if (!isTimed() || current == null)
			return null;
		return Long.valueOf(current.remainingAt(clock.getAsLong()));
	}

	/**
	 * Returns the time allotted to the node, its time limit with the extra time, if it was timed in one of the
	 * modes.
	 * @param modes the modes; none for any
	 * @return the duration in milliseconds; 0 if the node is untimed or was not timed in the modes
	 */
	public long getDuration(TimingMode... modes)
	{
		if (!isTimed())
			return 0;
		List<TimingMode> wanted = Arrays.asList(modes);
		for (TimingInterval interval : intervals)
		{
			// The oldest matching interval is used, and with no modes the oldest of all. Every
			// interval holds the same limit and extra time, so the match only decides whether any
			// exists.
			if (wanted.isEmpty() || wanted.contains(interval.getType()))
				return interval.getAdjustedTime();
		}
		return 0;
	} // getDuration

	/** @return what is timed */
	public TimingMode getTimingMode()
	{
		return mode;
	}

	/** @return the intervals, oldest first */
	public List<TimingInterval> getIntervals()
	{
		return Collections.unmodifiableList(intervals);
	}

	/** @return the duration event of the node, once it started; null before */
	public DurationEvent getDurationEvent()
	{
		return durationEvent;
	}

	/** @param durationEvent the duration event of the node, as it starts */
	public void setDurationEvent(DurationEvent durationEvent)
	{
		this.durationEvent = durationEvent;
	}

	/** @return the node timed */
	public ProviderNode getOwnerNode()
	{
		return getProviderNode();
	}

	private TimingInterval current()
	{
		// The current interval is always the latest one, and it is null before the first start.
		return intervals.isEmpty() ? null : intervals.get(intervals.size() - 1);
	}
}
