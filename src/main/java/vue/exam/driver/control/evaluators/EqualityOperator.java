/*
 * Tests whether any response equals the key value. String responses are compared as text after the
 * whitespace strategy, other responses numerically with BigDecimal, and getCorrectResponses
 * reports the raw key only for its own response model.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * True when one of the response's values equals the key.
 */
public final class EqualityOperator extends ResponseComparison {

	private final boolean caseSensitive;
	private final WhiteSpace whiteSpace;

	public EqualityOperator(ResponseModel responseModel, String value, boolean caseSensitive,
			WhiteSpace whiteSpace) {
		super(responseModel, value, ResponseOperatorType.EQUAL);
		if (value == null) {
			throw new IllegalArgumentException("value is null");
		}
		this.caseSensitive = caseSensitive;
		this.whiteSpace = whiteSpace == null ? WhiteSpace.PRESERVE : whiteSpace;
	}

	@Override
	public boolean evaluate(EvaluationPoint currentEvaluationPoint) {
		final String key = whiteSpace.applyStrategy(value);
		for (Comparable<?> response : responseModel.getComparableResponses()) {
			if (response instanceof String) {
				final String text = whiteSpace.applyStrategy((String) response);
				// With caseSensitive false, the response "Abc" matches the key "abc".
				if (caseSensitive ? text.equals(key) : text.equalsIgnoreCase(key)) {
					return true;
				}
			} else {
				try {
					// compareTo ignores scale, so a response 2.50 equals the key "2.5"; a key or
					// response that is not a number throws, and that response is skipped.
					if (new BigDecimal(response.toString()).compareTo(new BigDecimal(key.trim())) == 0) {
						return true;
					}
				} catch (NumberFormatException e) {
					// the key is not a number
				}
			}
		}
		return false;
	} // evaluate

	@Override
	public List<String> getCorrectResponses(ResponseModel rm) {
		// Identity check: only the model this operator was built with gets the key.
		if (rm == responseModel) {
			return Collections.singletonList(value);
		}
		return Collections.emptyList();
	} // getCorrectResponses
}
