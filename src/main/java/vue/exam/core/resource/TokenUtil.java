package vue.exam.core.resource;

import com.vue.util.Validator;

import java.util.regex.Pattern;

public final class TokenUtil {

	private static final Pattern TOKEN_PATTERN = Pattern.compile("");

	private static final String argumentName = "";

	private TokenUtil() {
		throw new AssertionError();
	}

	/**
	 * Determine whether a sequence contains tokens
	 * 
	 * @param sequence
	 *            the sequence to check
	 * @return true if the sequence contains any token
	 */
	public static boolean containsTokens(final CharSequence sequence) {
		// Precondition(s)
		Validator.notEmpty(argumentName, sequence);
		return TOKEN_PATTERN.matcher(sequence).find();
	}

}
