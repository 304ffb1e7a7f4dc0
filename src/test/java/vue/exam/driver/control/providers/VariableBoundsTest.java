/*
 * Checks VariableBounds. A numeric value outside the bounds is replaced by the nearer bound. A
 * value inside the bounds, and any STRING variable, is returned as the same instance.
 */
package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

class VariableBoundsTest
{
	@Test
	void valueOutsideTheBoundsTakesTheNearerBound()
	{
		// With bounds "0" and "100", 130 becomes "100", -5 becomes "0", and 42 comes back as the
		// very object passed in.
		VariableBounds bounds = new VariableBounds(VariableType.INTEGER, "0", "100");
		assertEquals("100", bounds.apply(new IntegerVariable("score", 130)).valueAsString());
		assertEquals("0", bounds.apply(new IntegerVariable("score", -5)).valueAsString());
		Variable inside = new IntegerVariable("score", 42);
		assertSame(inside, bounds.apply(inside));
		// A null lower bound leaves only the upper one, so 3.1 is clamped to 2.5.
		assertEquals("2.5", new VariableBounds(VariableType.DOUBLE, null, "2.5").apply(new DoubleVariable("theta", 3.1)).valueAsString());
	}

	@Test
	void textIsNotBounded()
	{
		Variable grade = new StringVariable("grade", "pass");
		// As a string, "pass" sorts after "b", yet the variable is returned untouched.
		assertSame(grade, new VariableBounds(VariableType.STRING, "a", "b").apply(grade));
	}
}
