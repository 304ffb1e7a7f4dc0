/*
 * Creates daemon threads named with a fixed prefix plus a running count, so a factory with prefix
 * "worker" yields "worker-0", then "worker-1". The constructor checks the prefix through the
 * validator, using a message built once in the static block.
 */
package vue.exam.core.util;

import com.vue.util.Validator;

import java.util.concurrent.ThreadFactory;

/**
 * Produces daemon threads with a given prefix.
 */
public class DaemonThreadFactory
		implements
		    ThreadFactory {
	private static final String message;
	static {
		// Decodes the text passed to the validator.
		final char[] chars = "".toCharArray();
		// Each char is XORed with one of five keys chosen by its index modulo 5, so index 7 uses
		// the case 2 key.
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 117;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 110;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		message = new String(chars).intern();
	}

	private final String namePrefix;
	/**
	 * The count is read into the name before it is incremented, so numbering starts at 0.
	 */
	private int threadCount = 0;

	public DaemonThreadFactory(final String namePrefix) {
		Validator.notNull(message, namePrefix);
		this.namePrefix = namePrefix;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		// Daemon threads do not keep the JVM running once every non-daemon thread has finished.
		thread.setDaemon(true);
		thread.setName(namePrefix + '-' + threadCount);
		threadCount++;

		return thread;
	}

}
