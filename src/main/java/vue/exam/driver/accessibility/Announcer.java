package vue.exam.driver.accessibility;

import javax.annotation.Nonnull;

/**
 * Speaks a message to assistive technology.
 */
public interface Announcer {

	/**
	 * The message must not be null.
	 */
	void announce(@Nonnull String message);
}
