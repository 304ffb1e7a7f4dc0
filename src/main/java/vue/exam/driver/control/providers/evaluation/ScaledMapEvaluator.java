package vue.exam.driver.control.providers.evaluation;

import java.util.SortedMap;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * The scaled score of an ACT adaptive section, converted from its raw score through the scaled conversion map.
 */
final class ScaledMapEvaluator implements EvaluationFunction {

	private final EvaluationEngine engine;
	private final SortedMap<Double, Double> map;

	ScaledMapEvaluator(EvaluationEngine engine, SortedMap<Double, Double> map) {
		this.engine = engine;
		this.map = map;
	}

	@Override
	public String getName() {
		return ACTAdaptiveSectionEvaluator.FOURTH_VARIABLE;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		// The raw score is read as text and parsed, so a non-numeric value throws
		// NumberFormatException.
		final double raw = Double.parseDouble(engine.resolveVariable(ACTAdaptiveSectionEvaluator.SIXTH_VARIABLE, null).valueAsString());
		return new DoubleVariable(getName(), lookup(map, raw));
	}

	/**
	 * @param map a conversion map
	 * @param x a value
	 * @return the value of the greatest key not above x, or of the first key when x lies below all keys
	 */
	static double lookup(SortedMap<Double, Double> map, double x) {
		// An exact key wins before any search below it.
		if (map.containsKey(x)) {
			return map.get(x).doubleValue();
		}
		// headMap holds the keys strictly below x. With keys 0, 10 and 20, x = 15 gives the value
		// at 10 and x = -5 the value at 0. An empty map throws NoSuchElementException from
		// firstKey.
		final SortedMap<Double, Double> head = map.headMap(x);
		return map.get(head.isEmpty() ? map.firstKey() : head.lastKey()).doubleValue();
	} // lookup
}
