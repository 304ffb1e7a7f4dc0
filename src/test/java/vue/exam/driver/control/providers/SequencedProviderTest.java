package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import vue.exam.driver.control.sequencing.SequencerAction;

class SequencedProviderTest
{
	/** A cursor whose next node is not loaded yet, though it is not at its last position, leaves the sequence open. */
	@Test
	void aNextNodeNotYetLoadedDoesNotEndTheSequence()
	{
		ContentCursor cursor = (ContentCursor) Proxy.newProxyInstance(ContentCursor.class.getClassLoader(),
				new Class<?>[] { ContentCursor.class }, (proxy, method, args) -> method.getName().equals("isCurrentLast")
						? Boolean.FALSE : null);
		SequencedProvider provider = new SequencedProvider(null, null, cursor, null);

		assertEquals(SequencerAction.UNDETERMINED, provider.advance().getAction());
		assertEquals(SequencerAction.UNDETERMINED, provider.advance().getAction(), "not ended by the first advance");
	}
}
