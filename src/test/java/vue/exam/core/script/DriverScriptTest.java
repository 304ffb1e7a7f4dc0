/*
 * Runs a Groovy script through the compiler against a read-only wrapper of a driver variable. The
 * nested subclass reaches the inherited context so that a variable can be bound by name before
 * evaluate runs the script, in the same way the interpreter binds it. release is called once the
 * result has been checked.
 */
package vue.exam.core.script;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vue.exam.core.script.GroovyCompilerImpl;

import org.junit.jupiter.api.Test;

import vue.exam.core.script.api.ImmutableVariableImpl;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;

class DriverScriptTest {

	/** The compiler, with a context the test can fill as the interpreter fills it. */
	static final class Compiler extends GroovyCompilerImpl {
		void put(String name, Object value) {
			immutableSystemContext.setProperty(name, value);
		}
	}

	@Test
	void scriptRunsAgainstTheImmutableApi() {
		final Variable score = new DoubleVariable("score", 7.5);
		score.setTitle("Score");
		score.addSubVariable(new IntegerVariable("max", 10));
		final Compiler compiler = new Compiler();
		compiler.put("score", new ImmutableVariableImpl(score));

		// The script reads sub-variable "max" (10) and divides 7.5 by it, giving 0.75; title and
		// type are read as properties, so the result is "Score:DOUBLE:0.75".
		final Object result = compiler.evaluate(
				"def max = score.getSubVariable('max').objectValue()\n"
						+ "score.title + ':' + score.type + ':' + (score.objectValue() / max)");

		assertEquals("Score:DOUBLE:0.75", result);
		compiler.release();
	}
}
