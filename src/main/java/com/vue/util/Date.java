package com.vue.util;

import java.io.Serializable;

/**
 * An immutable point in time, in milliseconds since the epoch, as handed to scripts.
 */
public final class Date implements Comparable<Date>, Serializable {

	private static final long serialVersionUID = 1L;

	private final long time;

	public Date(long time) {
		this.time = time;
	}

	/** @return the current time */
	public static Date now() {
		return new Date(System.currentTimeMillis());
	}

	public long getTime() {
		return time;
	}

	@Override
	public int compareTo(Date other) {
		// Long.compare, since subtracting the times could overflow an int result.
		return Long.compare(time, other.time);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Date && ((Date) o).time == time;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(time);
	}

	@Override
	public String toString() {
		// Formatted in the machine's default time zone.
		return new java.util.Date(time).toString();
	}

}
