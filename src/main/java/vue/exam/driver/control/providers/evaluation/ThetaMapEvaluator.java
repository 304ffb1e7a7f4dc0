/*
 * Resolves the composite theta through the engine under SECOND_VARIABLE, which is the value
 * ThetaScoreEvaluator puts out. ScaledMapEvaluator.lookup converts it through the total map, and
 * the score is put out under FIRST_VARIABLE.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * The total score of an ACT adaptive assessment, converted from its composite theta through the total conversion map.
 */
final class ThetaMapEvaluator implements EvaluationFunction {

	private final EvaluationEngine engine;
	private final SortedMap<Double, Double> map;

	ThetaMapEvaluator(EvaluationEngine engine, Map<Double, Double> map) {
		this.engine = engine;
		// Copying into a TreeMap gives lookup the natural key order that headMap and firstKey rely
		// on, whatever kind of map is passed in.
		this.map = new TreeMap<Double, Double>(map);
	}

	@Override
	public String getName() {
		return ACTAdaptiveAssessmentEvaluator.FIRST_VARIABLE;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		final double theta = Double.parseDouble(engine.resolveVariable(ACTAdaptiveAssessmentEvaluator.SECOND_VARIABLE, null).valueAsString());
		// With keys -1.0, 0.0 and 1.0, theta 0.4 takes the value of 0.0, the last key of
		// headMap(0.4). Theta -2.0 lies below all keys and takes the value of -1.0.
		return new DoubleVariable(getName(), ScaledMapEvaluator.lookup(map, theta));
	}
}
