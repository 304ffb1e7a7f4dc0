/*
 * Buffers messages from any thread in a first-in, first-out queue and, when pump is called, hands
 * them to the announcer in arrival order. Only the queue access is synchronized, so announce runs
 * outside the lock.
 */
package vue.exam.driver.accessibility;

import java.util.LinkedList;
import java.util.Queue;

import javax.annotation.Nonnull;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Queues messages for the announcer and hands them on in order when pumped.
 */
public class MessagePump {

	private static final Category LOG = Logger.getLogger(MessagePump.class);

	private final Announcer announcer;
	private final Queue<String> messages = new LinkedList<String>();

	public MessagePump(@Nonnull Announcer announcer) {
		this.announcer = announcer;
	}

	public synchronized void enqueue(@Nonnull String message) {
		messages.add(message);
	} // enqueue

	public void pump() {
		String message;
		// The loop ends once the queue is empty, so messages enqueued during the loop go out in
		// the same call.
		while ((message = next()) != null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(message);
			}
			announcer.announce(message);
		}
	} // pump

	private synchronized String next() {
		return messages.poll();
	}
}
