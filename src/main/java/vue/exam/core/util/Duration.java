package vue.exam.core.util;

/**
 * A length of time split into hours, minutes and seconds, as handed to scripts.
 */
public final class Duration {

	private final long milliseconds;

	public Duration(long milliseconds) {
		this.milliseconds = milliseconds;
	}

	public long getMilliseconds() {
		return milliseconds;
	}

	/** @return the whole hours */
	public long getHours() {
		// Integer division drops the remainder. Example: 3909000 ms gives 1 hour, 5 minutes, 9
		// seconds. Negative input gives negative fields.
		return milliseconds / 3600000L;
	}

	/** @return the minutes past the whole hours */
	public long getMinutes() {
		return (milliseconds / 60000L) % 60;
	}

	/** @return the seconds past the whole minutes */
	public long getSeconds() {
		return (milliseconds / 1000L) % 60;
	}

	/** @return hours:minutes:seconds, as in 1:05:09 */
	@Override
	public String toString() {
		// Hours are neither padded nor capped at 24.
		return String.format("%d:%02d:%02d", getHours(), getMinutes(), getSeconds());
	}

}
