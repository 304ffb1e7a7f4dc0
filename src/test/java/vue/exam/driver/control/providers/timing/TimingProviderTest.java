/*
 * Tests the timing provider against a clock the test sets by hand, passed in as a supplier of the
 * current time. A node's DURATION attribute makes the provider timed; a node without one leaves it
 * untimed and never expired.
 */
package vue.exam.driver.control.providers.timing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ProviderNode;

class TimingProviderTest
{
	@Test
	void countsDownAndReportsTimeout()
	{
		final AtomicLong now = new AtomicLong(1000);
		ContentNode section = new ContentNode(NodeType.SECTION, "S1");
		section.setAttribute(AttributeKey.DURATION, Long.valueOf(60000));
		TimingProvider timing = new TimingProvider(now::get, 0);
		timing.attach(new ProviderNode(section)).apply();

		timing.start(TimingMode.SECTION_TIMING);
		assertTrue(timing.isTimed());
		// The clock is now at 21000, 20000 after the start at 1000, so 60000 - 20000 = 40000
		// remain.
		now.addAndGet(20000);
		assertEquals(40000L, timing.getTimeRemaining().longValue());
		timing.pause();
		now.addAndGet(30000);
		assertEquals(40000L, timing.getTimeRemaining().longValue(), "paused time is not counted");
		timing.resume();
		assertFalse(timing.isExpired());
		// Counted time reaches 20000 + 40000 = 60000, the full duration, so nothing remains. The
		// 30000 spent paused is not part of the elapsed time asserted after stop.
		now.addAndGet(40000);
		assertEquals(0L, timing.getTimeRemaining().longValue());
		assertTrue(timing.isExpired());
		timing.stop();
		assertEquals(TimingInterval.State.EXPIRED, timing.getIntervals().get(0).getState());
		assertEquals(60000L, timing.getIntervals().get(0).getElapsedTime());
	}

	@Test
	void nodeWithoutDurationIsUntimed()
	{
		TimingProvider timing = new TimingProvider(() -> 0L, 0);
		timing.attach(new ProviderNode(new ContentNode(NodeType.SECTION, "S2"))).apply();
		timing.start(TimingMode.SECTION_TIMING);
		assertFalse(timing.isTimed());
		assertFalse(timing.isExpired());
	}
}
