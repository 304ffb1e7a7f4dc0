/*
 * Accumulates elapsed time into one bucket per timing mode, using clock readings that the caller
 * supplies rather than reading a clock itself. The caller passes its current time to start and to
 * each tick. While the timer is running, each tick adds the time since the previous reading to the
 * bucket of the current mode. setTimingMode chooses which bucket later ticks fill, and pause stops
 * accumulation until the next start. Every method that touches lastTick, running, currentMode or
 * the timings map is synchronized on the instance.
 */
package vue.exam.driver.control.sequencing;

import java.util.HashMap;
import java.util.Map;

import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * A timer useful as a base class for implementations of the JournalEntry interface.
 * Externally driven.
 *
 */
public abstract class AbstractTimer implements JournalEntry
{
    /**
     * The timer begins paused, with lastTick at the given reading and all four mode buckets at
     * zero, so getTime and tick always find an entry for these modes.
     */
    protected AbstractTimer(long now)
    {
        this.lastTick = now;
        currentMode = TimingMode.SECTION_TIMING;
        // Initialize timings
        timings.put(TimingMode.SECTION_TIMING, 0L);
        timings.put(TimingMode.PRE_SCORE_REVIEW_TIMING, 0L);
        timings.put(TimingMode.POST_SCORE_REVIEW_TIMING, 0L);
        timings.put(TimingMode.COMMENT_REVIEW_TIMING, 0L);
    }

    @Override
    public synchronized void setTimingMode(TimingMode mode)
    {
        // Only the four modes seeded in the constructor are accepted, and a null mode also fails
        // this check, so currentMode always has a map entry for tick to unbox.
        if (timings.containsKey(mode))
            currentMode = mode;
        else
            throw new IllegalStateException(BAD_MODE + mode);
    }

    @Override
    public synchronized void pause()
    {
        // Pausing does not tick, so time between the last tick and the pause is never counted
        // unless the caller ticks first.
        if (running)
            running = false;
        else
            throw new IllegalArgumentException(PAUSE_TIMER_MESSAGE);
    }

    @Override
    public synchronized void start(long now)
    {
        if (now < 0)
            throw new IllegalArgumentException(NEGATIVE_START_TIME + now +
                CALLER_SUFFIX + Thread.currentThread().getName());
        if (running)
            throw new IllegalArgumentException(RESTART_TIMER_MESSAGE);
        else
        {
            // Resetting lastTick here keeps the paused interval out of the totals: tick(100),
            // pause, start(150), tick(160) adds only 10.
            lastTick = now;
            // startTime keeps the reading from the first start only, because later starts find it
            // no longer negative.
            if (startTime < 0)
                startTime = now;
            running = true;
        }
    }

    @Override
    public synchronized long getTotalTime()
    {
        long r = 0;
        // Totals all four buckets, whatever the current mode.
        for (Long l : timings.values())
            r += l;
        return r;
    }

    @Override
    public synchronized long getTime(TimingMode... modes)
    {
        long result = 0L;
        // With no modes given the result is 0, and any mode without a bucket throws.
        for (TimingMode mode : modes)
        {
            Long m = timings.get(mode);
            if (m == null)
                throw new IllegalStateException(TIMING_MODE_MESSAGE + mode);
            result += m;
        }
        return result;
    }

    @Override
    public synchronized long getStartTime()
    {
        return startTime;
    }

    @Override
    public synchronized long getEndTime()
    {
        return lastTick;
    }

    @Override
    public long getMaxTime()
    {
        return maxTime;
    }

    @Override
    public String getTitle() {
        return (getSection() == null) ? null : getSection().getTitle();
    }

    @Override
    public synchronized boolean isRunning()
    {
        return running;
    }

    @Override
    public void updateMaxTime(long readingTime)
    {
        // maxTime only grows: with maxTime at 300, updateMaxTime(200) leaves it at 300, while 400
        // would raise it.
        if (readingTime >= 0L)
            maxTime = Math.max(maxTime, readingTime);
        else
            throw new IllegalArgumentException(NEGATIVE_GIVEN_TIME + readingTime +
                CALLER_SUFFIX + Thread.currentThread().getName());
    }

    @Override
    public synchronized void setModeTime(long newTime)
    {
        // Replaces the current mode's accumulated total outright and leaves lastTick alone, so the
        // next tick adds onto the new value.
        if (newTime >= 0)
            timings.put(currentMode, newTime);
        else
            throw new IllegalArgumentException(NEGATIVE_GIVEN_MODE_TIME + newTime +
                CALLER_SUFFIX + Thread.currentThread().getName());
    }

    @Override
    public synchronized long tick(long now)
    {
        if (now < 0)
            throw new IllegalArgumentException(NEGATIVE_CURRENT_TIME + now +
                CALLER_SUFFIX + Thread.currentThread().getName());
        // When paused, tick only validates the reading and returns 0, and lastTick does not move.
        long delta = 0;
        if (running)
        {
            // With lastTick 1000 and now 1250, delta is 250 and is added to the current mode's
            // bucket, while a reading earlier than lastTick throws instead.
            delta = now - lastTick;
            if (delta < 0)
                throw new IllegalStateException(NEGATIVE_DELTA + now +
                    TICK_LASTTICK + lastTick + TICK_DELTA + delta +
                    TICK_SUFFIX + Thread.currentThread().getName());
            lastTick = now;
            Long m = timings.get(currentMode);
            timings.put(currentMode, m + delta);
        }
        return delta;
    }

    // Messages are stored XOR-masked with a five-value rolling key
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int key;
            // The key cycles by position modulo five, so characters 0, 5 and 10 share one key.
            switch (index % 5)
            {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    private       long                     lastTick;
    /**
     * -1 marks that start has never been called.
     */
    private       long                     startTime = -1;
    private       long                     maxTime;
    private       boolean                  running;
    private       TimingMode               currentMode;
    /**
     * Holds one accumulated total per timing mode, filled by tick and setModeTime.
     */
    private final Map<TimingMode, Long> timings = new HashMap<>();
	
	private static final String PAUSE_TIMER_MESSAGE = decode("");
	private static final String TICK_SUFFIX = decode("");
	private static final String CALLER_SUFFIX = decode("");
	private static final String NEGATIVE_DELTA = decode("");
	private static final String NEGATIVE_CURRENT_TIME = decode("");
	private static final String TICK_LASTTICK = decode("");
	private static final String TICK_DELTA = decode("");
	private static final String NEGATIVE_GIVEN_MODE_TIME = decode("");
	private static final String TIMING_MODE_MESSAGE = decode("");
	private static final String NEGATIVE_GIVEN_TIME = decode("");
	private static final String BAD_MODE = decode("");
	private static final String NEGATIVE_START_TIME = decode("");
	private static final String RESTART_TIMER_MESSAGE = decode("");
}
