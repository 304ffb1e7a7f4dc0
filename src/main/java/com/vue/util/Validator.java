/*
 * Static argument checks that return quietly when the value passes and otherwise throw
 * IllegalArgumentException with the caller's message. Most of the numeric and type checks append
 * the rejected value to that message, and isEqual appends "expected != actual". The private
 * constructor keeps the class a holder of these methods only.
 */
package com.vue.util;

import java.util.Collection;

/**
 * Argument checks: each throws an {@link IllegalArgumentException} with the given message when the check fails.
 */
public final class Validator {

	private Validator() {
	}

	public static void notNull(String message, Object value) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * A null value and a zero-length value both fail, but a string of only spaces passes.
	 */
	public static void notEmpty(String message, CharSequence value) {
		if (value == null || value.length() == 0) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void notEmpty(String message, Collection<?> value) {
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void notEmpty(String message, Object[] value) {
		if (value == null || value.length == 0) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Two nulls count as equal; a null expected with a non-null actual fails without calling
	 * equals. For example, isEqual("id: ", "a", "b") throws with the message "id: a != b".
	 */
	public static void isEqual(String message, Object expected, Object actual) {
		if (expected == null ? actual != null : !expected.equals(actual)) {
			throw new IllegalArgumentException(message + expected + " != " + actual);
		}
	}

	public static void isEqual(String message, long expected, long actual) {
		if (expected != actual) {
			throw new IllegalArgumentException(message + expected + " != " + actual);
		}
	}

	public static void isAssignableFrom(String message, Class<?> type, Class<?> actual) {
		// A null actual fails before type is used, but type itself must not be null.
		if (actual == null || !type.isAssignableFrom(actual)) {
			throw new IllegalArgumentException(message + actual);
		}
	}

	public static void notNegative(String message, long value) {
		if (value < 0) {
			throw new IllegalArgumentException(message + value);
		}
	}

	public static void notZero(String message, long value) {
		if (value == 0) {
			throw new IllegalArgumentException(message + value);
		}
	}

	public static void notZero(String message, double value) {
		if (value == 0) {
			throw new IllegalArgumentException(message + value);
		}
	}

	public static void positive(String message, Number value) {
		// The value is compared through doubleValue, so Integer 0, Long -1 and Double 0.0 all
		// fail.
		if (value == null || value.doubleValue() <= 0) {
			throw new IllegalArgumentException(message + value);
		}
	}

}
