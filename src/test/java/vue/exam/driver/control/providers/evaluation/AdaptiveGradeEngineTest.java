/*
 * Builds a VUEAdaptiveGradeEvaluator on an EVALUATION node. Its parameters node sets the cut score
 * 0, a minimum of 3 and a maximum of 6 items, a z of 1.96, and the theta and sem variable names.
 * The grade helper answers the evaluator with a fixed theta, a fixed sem and a given count of
 * answered entries. It then reads the grade variable as a string.
 */
package vue.exam.driver.control.providers.evaluation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/** The grade of the adaptive grade evaluator, over a context giving the estimate and the answered entries. */
class AdaptiveGradeEngineTest
{
	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler)
	{
		// Wraps Proxy.newProxyInstance for one interface and casts the result to that interface
		// type.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static String grade(double theta, double sem, int answered)
	{
		ContentNode parameters = new ContentNode(NodeType.NCLEX_EVALUATION, "parameters");
		// Keys and values alternate in this array, so the loop below steps by two.
		Object[] values = { AttributeKey.CUT_SCORE, 0.0, AttributeKey.MIN_ITEMS, 3, AttributeKey.MAX_ITEMS, 6, AttributeKey.ZSCORE, 1.96,
				AttributeKey.TIMEOUT_PASSING_TREND, 0, AttributeKey.THETA_VARIABLE_NAME, "theta", AttributeKey.SEM_VARIABLE_NAME, "sem" };
		for (int i = 0; i < values.length; i += 2)
			parameters.setAttribute((AttributeKey) values[i], values[i + 1]);
		ContentNode node = new ContentNode(NodeType.EVALUATION, "grade");
		node.setAttribute(AttributeKey.EVALUATION_PARAMETERS, parameters);
		ItemJournalEntry[] entries = new ItemJournalEntry[answered];
		// One proxy fills every slot; its handler returns true only for isAnswered, so each entry
		// counts as answered.
		Arrays.fill(entries, proxy(ItemJournalEntry.class, (p, method, args) -> method.getName().equals("isAnswered")));
		// Any call other than getJournalEntries gets a DoubleVariable named by its first argument,
		// holding theta for "theta" and sem otherwise.
		EvaluationContext sequence = proxy(EvaluationContext.class, (p, method, args) -> method.getName().equals("getJournalEntries") ? entries
				: new DoubleVariable((String) args[0], "theta".equals(args[0]) ? theta : sem));

		VUEAdaptiveGradeEvaluator evaluator = new VUEAdaptiveGradeEvaluator(proxy(ProviderContext.class, (p, method, args) -> null));
		evaluator.initialize(node, sequence);
		return evaluator.getVariable(VUEAdaptiveGradeEvaluator.typeName, null).valueAsString();
	}

	@Test
	void gradeStopsByTheConfidenceIntervalRule()
	{
		assertEquals(AdaptiveGradeEngine.UNDECIDED, grade(2.0, 0.3, 2), "goes on below the minimum count");
		// With z 1.96 and sem 0.3 the half-width is 0.588: theta 1.0 gives about [0.412, 1.588],
		// which lies wholly above cut 0.
		assertEquals(AdaptiveGradeEngine.PASS, grade(1.0, 0.3, 3), "interval above the cut score");
		assertEquals(AdaptiveGradeEngine.FAIL, grade(-1.0, 0.3, 3), "interval below the cut score");
		// Theta 0.2 gives about [-0.388, 0.788], which contains 0, and 5 answers are still below
		// the maximum of 6.
		assertEquals(AdaptiveGradeEngine.UNDECIDED, grade(0.2, 0.3, 5), "interval holds the cut score");
		// At 6 answers the maximum is reached, so 0.2 above the cut passes and -0.2 below it
		// fails.
		assertEquals(AdaptiveGradeEngine.PASS, grade(0.2, 0.3, 6), "at the maximum the estimate decides");
		assertEquals(AdaptiveGradeEngine.FAIL, grade(-0.2, 0.3, 6));
	}
}
