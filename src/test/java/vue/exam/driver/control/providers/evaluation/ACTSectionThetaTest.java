/*
 * Checks the theta of SectionEvaluator over a nine-point grid from -2.0 to 2.0 in steps of 0.5.
 * Items answered right or wrong are reflection proxies, and so is the context that hands them
 * over. With no entries the evaluator returns the initial value 0.5 from the context. Mixed
 * answers pull the estimate above or below zero, and answers that are all correct reach the grid's
 * top.
 */
package vue.exam.driver.control.providers.evaluation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;

class ACTSectionThetaTest
{
	/**
	 * Nine points from -2.0 to 2.0 in steps of 0.5; the all-correct case below expects exactly the
	 * last point, 2.0.
	 */
	private static final List<Double> GRID = Arrays.asList(-2.0, -1.5, -1.0, -0.5, 0.0, 0.5, 1.0, 1.5, 2.0);

	/** An answered item of difficulty 0, discrimination 1 and no guessing. */
	private static ItemJournalEntry answered(boolean correct)
	{
		// A one-element array lets the handler refer to the proxy itself: it is filled after
		// newProxyInstance returns, and the handler reads it only later, when getOutcome is
		// called.
		ItemJournalEntry[] self = new ItemJournalEntry[1];
		self[0] = (ItemJournalEntry) Proxy.newProxyInstance(ItemJournalEntry.class.getClassLoader(), new Class<?>[] { ItemJournalEntry.class },
				(proxy, method, args) -> {
					switch (method.getName())
					{
						// A correct answer reports 1 and a wrong one 0 under the evaluator's
						// variable name.
						case "getVariable": return new IntegerVariable(ACTAdaptiveSectionEvaluator.VARIABLE_NAME, correct ? 1 : 0);
						case "getResponseModels": return new ResponseModel[0];
						case "getOutcome":
							ItemOutcome outcome = new ItemOutcome(self[0]);
							outcome.setStatistics(1.0, 0.0, 0.0);
							return outcome;
						default: return null;
					}
				});
		return self[0];
	}

	private static double theta(ItemJournalEntry... entries)
	{
		// The context answers getJournalEntries with the given entries and every other call with
		// the 0.5 initial theta.
		EvaluationContext sequence = (EvaluationContext) Proxy.newProxyInstance(EvaluationContext.class.getClassLoader(),
				new Class<?>[] { EvaluationContext.class }, (proxy, method, args) -> method.getName().equals("getJournalEntries")
						? entries : new DoubleVariable(ACTAdaptiveSectionEvaluator.FIRST_VARIABLE, 0.5));
		// The result comes back as a Variable, so its string form is parsed to compare it as a
		// number.
		return Double.parseDouble(new SectionEvaluator(sequence, null, GRID).evaluate(null).valueAsString());
	}

	@Test
	void thetaMovesUpAfterCorrectAndDownAfterWrongAnswers()
	{
		assertEquals(0.5, theta(), "the initial theta while nothing is answered");
		double up = theta(answered(true), answered(false), answered(true));
		double down = theta(answered(false), answered(true), answered(false));
		assertTrue(up > 0, "two of three correct: " + up);
		assertTrue(down < 0, "one of three correct: " + down);
		assertEquals(2.0, theta(answered(true), answered(true)), "all correct runs to the top of the grid");
	}
}
