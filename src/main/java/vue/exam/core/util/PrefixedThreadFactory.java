package vue.exam.core.util;

import com.vue.util.Validator;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that is capable of producing {@link Thread}s which
 * have names beginning with the same prefix followed by a sequence of running
 * numbers.
 */
public final class PrefixedThreadFactory
		implements
		    ThreadFactory {

	private final String namePrefix;
	private final boolean daemon;
	private final AtomicInteger threadNumber = new AtomicInteger(0);

	private static final String messages[];

	static {
		// Decodes the texts passed to the validator.
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				final int key;
				switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 116;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		messages = decoded;
	}

	/**
	 * Creates a thread factory using the given namePrefix. The new threads are
	 * created as NON-daemon threads.
	 * 
	 * @param namePrefix
	 *            The namePrefix to be used.
	 */
	public PrefixedThreadFactory(final String namePrefix) {
		Validator.notEmpty(messages[0], namePrefix);
		this.namePrefix = namePrefix;
		daemon = false;
	}

	/**
	 * Creates a thread factory using the given namePrefix. By specifying daemon
	 * true all new thread are created as daemon threads.
	 * 
	 * @param namePrefix
	 *            The namePrefix to be used.
	 * @param daemon
	 *            Determines whether all the new threads should be daemon
	 *            threads.
	 */
	public PrefixedThreadFactory(final String namePrefix,
			final boolean daemon) {
		Validator.notEmpty(messages[0], namePrefix);
		this.namePrefix = namePrefix;
		this.daemon = daemon;
	}

	@Override
	public Thread newThread(Runnable r) {
		Validator.notNull(messages[1], r);
		Thread t = new Thread(r);
		t.setName(namePrefix + '-' + threadNumber.getAndIncrement());
		t.setDaemon(daemon);
		return t;
	}

}
