/*
 * Exercises several scoring evaluators, each built directly without a registry. The inputs are
 * reflection proxies or small anonymous classes. PassFailEvaluator reads a scope proxy, and
 * LinearInterpolationEvaluator wraps a MappedEvaluator table. ScaledMapEvaluator reads a stub
 * engine. The static NREMTGradeEvaluator.grade reads a stub GradeSource. Each case pins down a
 * boundary with fixed numbers.
 */
package vue.exam.driver.control.providers.evaluation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.math.RoundingMode;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.EntryMatcher;
import vue.exam.driver.control.providers.VariableContext;

class ScoringEvaluatorsTest
{
	/** A scope holding one variable, as the journal variable provider gives it. */
	private static EntryMatcher scope(Variable variable)
	{
		// The scope returns the given variable for getVariable with any name, and the string
		// "section" for every other method.
		return (EntryMatcher) Proxy.newProxyInstance(EntryMatcher.class.getClassLoader(), new Class<?>[] { EntryMatcher.class },
				(proxy, method, args) -> method.getName().equals("getVariable") ? variable : "section");
	}

	/** An engine computing one variable. */
	private static EvaluationEngine engine(Variable variable)
	{
		// The engine gives the same variable for any name; its variable sets are null because the
		// evaluators under test only call getVariable.
		return new EvaluationEngine()
		{
			public void initialize(ContentNode node, EvaluationContext sequence) {}
			public Variable getVariable(String name, VariableContext context) { return variable; }
			public Set<Variable> getVariables() { return null; }
			public Set<String> getVariableNames() { return null; }
			public boolean isInitialized() { return true; }
			public EvaluationEngineType getEngineType() { return EvaluationEngineType.ACT_ADAPTIVE_SECTION; }
		};
	}

	@Test
	void passFailGivesPassAtOrAboveThresholdAndFailBelow()
	{
		// A score equal to the 70.0 threshold passes, so the comparison is "at or above", while
		// 69.5 fails.
		assertEquals("pass", new PassFailEvaluator("grade", scope(new DoubleVariable("score", 70.0)), "score", 70.0,
				VariableType.DOUBLE, "pass", "fail").evaluate(null).valueAsString());
		assertEquals("fail", new PassFailEvaluator("grade", scope(new DoubleVariable("score", 69.5)), "score", 70.0,
				VariableType.DOUBLE, "pass", "fail").evaluate(null).valueAsString());
		// As an integer, the threshold 70.9 becomes 70, and 69 is below it.
		assertEquals("fail", new PassFailEvaluator("grade", scope(new IntegerVariable("score", 69)), "score", 70.9,
				VariableType.INTEGER, "pass", "fail").evaluate(null).valueAsString(), "an integer threshold drops its fraction");
	}

	@Test
	void linearInterpolationBetweenAndOutsideTheKeys()
	{
		SortedMap<Double, Object> table = new TreeMap<Double, Object>();
		table.put(0.0, 100.0);
		table.put(10.0, 200.0);
		table.put(20.0, 400.0);
		MappedEvaluator mapped = new MappedEvaluator();
		// The fields are set directly: one decimal place, with halves rounded up.
		mapped.table = table;
		mapped.precision = 1;
		mapped.roundingMode = RoundingMode.HALF_UP;
		LinearInterpolationEvaluator interpolation = new LinearInterpolationEvaluator(mapped, "scaled");
		// Raw 5 lies halfway between keys 0 and 10, so the result is 100 + 0.5 × (200 − 100) =
		// 150.0.
		assertEquals("150.0", interpolation.evaluate(new DoubleVariable("raw", 5.0)).valueAsString());
		// Raw 25 lies past the last key, 20, so no line is extended beyond it and its value,
		// 400.0, is returned.
		assertEquals("400.0", interpolation.evaluate(new DoubleVariable("raw", 25.0)).valueAsString(), "held at the last key");
	}

	@Test
	void scaledMapTakesTheValueOfTheGreatestKeyNotAboveTheRawScore()
	{
		SortedMap<Double, Double> map = new TreeMap<Double, Double>();
		map.put(0.0, 1.0);
		map.put(5.0, 12.0);
		map.put(10.0, 36.0);
		// Raw 7 falls between keys 5 and 10 and takes the value of key 5, 12; raw 10 matches its
		// key exactly, giving 36.
		assertEquals(12.0, Double.parseDouble(new ScaledMapEvaluator(engine(new IntegerVariable("raw", 7)), map).evaluate(null).valueAsString()));
		assertEquals(36.0, Double.parseDouble(new ScaledMapEvaluator(engine(new IntegerVariable("raw", 10)), map).evaluate(null).valueAsString()));
		// Raw -1 lies below every key, yet the result is 1.0, the value of the lowest key, 0.
		assertEquals(1.0, Double.parseDouble(new ScaledMapEvaluator(engine(new IntegerVariable("raw", -1)), map).evaluate(null).valueAsString()));
	}

	@Test
	void nremtGradeDecidesOnTheConfidenceInterval()
	{
		// Threshold 0, at least 60 and at most 120 items: at 80 items, [0.2, 0.9] lies wholly
		// above 0, so the result is 1.0.
		assertEquals(1.0, NREMTGradeEvaluator.grade(inputs(80, 0.2, 0.9)), "interval above the threshold passes");
		assertEquals(0.0, NREMTGradeEvaluator.grade(inputs(80, -0.9, -0.1)), "interval below the threshold fails");
		assertEquals(-1.0, NREMTGradeEvaluator.grade(inputs(80, -0.3, 0.5)), "undecided before the item maximum");
		// At 120 items the maximum is reached; the midpoint of [-0.3, 0.5] is 0.1, which is above
		// 0, so the result is 1.0.
		assertEquals(1.0, NREMTGradeEvaluator.grade(inputs(120, -0.3, 0.5)), "at the maximum the middle decides");
		// 40 items is below the minimum of 60, so the default -1.0 is returned even though the
		// interval is wholly above the threshold.
		assertEquals(-1.0, NREMTGradeEvaluator.grade(inputs(40, 0.2, 0.9)), "no grade below the item minimum");
	}

	/**
	 * Fixes the threshold at 0.0, the item limits at 60 and 120, and the default at -1.0; only the
	 * count and the interval vary between cases.
	 */
	private static GradeSource inputs(int count, double lower, double upper)
	{
		return new GradeSource()
		{
			public double getPassingThreshold() { return 0.0; }
			public int countFlaggedEntries() { return count; }
			public int getMinItems() { return 60; }
			public int getMaxItems() { return 120; }
			public double getLowerLimit() { return lower; }
			public double getUpperLimit() { return upper; }
			public double getDefaultValue() { return -1.0; }
		};
	}
}
