package vue.exam.driver.control.providers.evaluation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** VUEAdaptiveGradeEvaluator's own class cannot load (its "" type name goes through a do-while decoder), so the grade it builds is tested from behind it. */
class AdaptiveGradeEngineTest
{
	@Test
	void gradeStopsByTheConfidenceIntervalRule()
	{
		AdaptiveGradeEngine engine = new AdaptiveGradeEngine(0.0, 3, 6, 0, 1.96, null, null);
		assertEquals(AdaptiveGradeEngine.UNDECIDED, engine.grade(2.0, 0.3, 2), "goes on below the minimum count");
		assertEquals(AdaptiveGradeEngine.PASS, engine.grade(1.0, 0.3, 3), "interval above the cut score");
		assertEquals(AdaptiveGradeEngine.FAIL, engine.grade(-1.0, 0.3, 3), "interval below the cut score");
		assertEquals(AdaptiveGradeEngine.UNDECIDED, engine.grade(0.2, 0.3, 5), "interval holds the cut score");
		assertEquals(AdaptiveGradeEngine.PASS, engine.grade(0.2, 0.3, 6), "at the maximum the estimate decides");
		assertEquals(AdaptiveGradeEngine.FAIL, engine.grade(-0.2, 0.3, 6));
	}
}
