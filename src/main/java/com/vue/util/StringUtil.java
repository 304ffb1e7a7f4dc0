package com.vue.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** @return true if the string is null or has no characters */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** @return true if the string is a whole number: digits with an optional leading sign */
	public static boolean isNumeric(String s) {
		if (isEmpty(s)) {
			return false;
		}
		// A lone sign isn't numeric, and any length passes, so the number may not fit a long.
		int start = (s.charAt(0) == '-' || s.charAt(0) == '+') ? 1 : 0;
		if (start == s.length()) {
			return false;
		}
		for (int i = start; i < s.length(); i++) {
			// isDigit takes Unicode digits too, not only 0 to 9.
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** @return the digits of the string, all other characters removed */
	public static String stripToNumeric(String s) {
		// Sign and decimal point go too: "-3.5" gives "35".
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			if (Character.isDigit(s.charAt(i))) {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	/** @return the string without its whitespace characters */
	public static String stripWhitespace(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			// isWhitespace doesn't count the no-break space.
			if (!Character.isWhitespace(s.charAt(i))) {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	/** @return the string of the object, "" for null */
	public static String asString(Object o) {
		return o == null ? "" : o.toString();
	}

	/** @return the elements joined by the separator */
	public static String toListString(Collection<?> values, String separator) {
		StringBuilder sb = new StringBuilder();
		for (Iterator<?> it = values.iterator(); it.hasNext();) {
			// A null element is appended as "null"; an empty collection gives "".
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/** @return the tokens of the string between any of the delimiter characters; empty tokens are skipped */
	public static List<String> toTokens(String s, String delimiters) {
		List<String> tokens = new ArrayList<String>();
		if (s != null) {
			// "a,,b" split on "," gives [a, b].
			StringTokenizer st = new StringTokenizer(s, delimiters);
			while (st.hasMoreTokens()) {
				tokens.add(st.nextToken());
			}
		}
		return tokens;
	}

	/** @return the fields of the string between occurrences of the separator, empty fields kept */
	public static String[] fields(String s, String separator) {
		// An empty separator would match at every index without advancing, so the string comes
		// back whole.
		if (isEmpty(separator)) {
			return new String[] { s };
		}
		List<String> fields = new ArrayList<String>();
		int from = 0;
		int at = s.indexOf(separator);
		while (at >= 0) {
			fields.add(s.substring(from, at));
			from = at + separator.length();
			at = s.indexOf(separator, from);
		}
		// "a,,b" gives [a, , b], "a," gives [a, ], and "" gives one empty field.
		fields.add(s.substring(from));
		return fields.toArray(new String[fields.size()]);
	}

}
