package vue.exam.core.util;

import org.apache.commons.lang.time.DurationFormatUtils;

/**
 * Formats a length of time in milliseconds by a pattern of duration fields: d days, H hours, m minutes,
 * s seconds, S milliseconds, repeated for a least number of digits, text in single quotes taken literally.
 * The largest field in the pattern holds the whole rest, so "mm:ss" formats 1 hour 2 minutes 3 seconds as "62:03".
 */
public final class DurationFormatter {

	private final String pattern;

	public DurationFormatter(String pattern) {
		this.pattern = pattern;
	}

	/** @return the duration formatted by the pattern */
	public String format(long milliseconds) {
		// The pattern is kept as given and parsed on each call. Nothing checks it when the
		// formatter is built.
		return DurationFormatUtils.formatDuration(milliseconds, pattern);
	}

}
