/*
 * Builds a delivery registry from a small exam file whose assessment has two evaluations: an IRT
 * engine that writes theta and sem, and a mapped engine that turns theta into a scaled score. It
 * then runs the evaluation provider over a journal of two answered items. The helper answered
 * makes each journal entry as a dynamic proxy. The journal is itself a proxy that hands those
 * entries back to whatever the provider asks. The provider is put on the node, then attached and
 * applied, and the assertions read the variables the engines wrote.
 */
package vue.exam.driver.control.providers.evaluation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.ExamStore;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.ItemJournal;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryRegistry;

/**
 * An assessment scored by an IRT engine and a table engine over its theta, made by the delivery's engine factory as
 * the evaluation provider finds them; the journal holds two answered items (the sequence stops before its items,
 * SelectionProviderImpl.java:268).
 */
class TableAndIRTEnginesTest
{
	/** An answered item of discrimination 1, the difficulty and no guessing. */
	private static ItemJournalEntry answered(String id, double difficulty, boolean correct)
	{
		// The one-element array lets the handler reach the proxy being built, since each item
		// outcome is made for its own entry and that proxy exists only once newProxyInstance
		// returns.
		ItemJournalEntry[] self = new ItemJournalEntry[1];
		self[0] = (ItemJournalEntry) Proxy.newProxyInstance(ItemJournalEntry.class.getClassLoader(),
				new Class<?>[] { ItemJournalEntry.class }, (proxy, method, args) -> {
					switch (method.getName())
					{
						case "isActive": return true;
						case "isCorrect": return correct;
						case "getItemId": return id;
						case "getItemOutcome":
							// A new outcome is made on each call, with discrimination 1.0, this
							// item's difficulty and guessing 0.0.
							ItemOutcome outcome = new ItemOutcome(self[0]);
							outcome.setStatistics(1.0, difficulty, 0.0);
							return outcome;
						// A proxy handler can't return null for a primitive boolean without a
						// NullPointerException, so boolean methods answer false and every other
						// method answers null.
						default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
		return self[0];
	}

	/**
	 * One of two items right, of difficulties 0 and 1: the likelihood is highest where P(theta) + P(theta - 1) = 1,
	 * at theta 0.5; its information there is 2.89 * 2 * P(1 - P) with P = 1 / (1 + e^-0.85) = 0.7006, so the
	 * standard error is 1 / sqrt(1.2126) = 0.91; the table maps 0.5 halfway from 100 to 200.
	 */
	@Test
	void theIRTEngineEstimatesTheAbilityAndTheTableScalesIt(@TempDir File dir) throws Exception
	{
		File file = new File(dir, "exam.txt");
		// Both outcome-variables lists name the variables read below. The bounds -4 to 4 leave the
		// estimate of 0.5 untouched, and precision 2 with HALF_UP turns the standard error 0.9081
		// into 0.91.
		Files.write(file.toPath(), Arrays.asList("assessment \"Exam\"", "  evaluator: []", "    evaluation \"ability\"",
				"      evaluation-engine: IRT_EVALUATOR", "      evaluation-parameters:", "        evaluation \"ability\"",
				"          theta-variable-name: \"theta\"", "          sem-variable-name: \"sem\"",
				"          initial-theta: 0.0", "          initial-sem: 1.0", "          min-section-theta: -4.0",
				"          max-section-theta: 4.0", "          estimate-tolerance: 0.0001", "          separate-estimates: false",
				"          bounded-estimate: true", "          prefer-maximum-likelihood: false",
				"          previous-estimate-mode: PASS_PREVIOUS_AS_IV", "          clamped-step: false",
				"          negated-information: false", "          precision: 2", "          rounding-mode: \"HALF_UP\"",
				"      outcome-variables: []", "        evaluation \"theta\"", "          variable-name: \"theta\"",
				"        evaluation \"sem\"", "          variable-name: \"sem\"", "    evaluation \"scale\"",
				"      evaluation-engine: MAPPED_EVALUATOR", "      evaluation-parameters:", "        evaluation \"scale\"",
				"          input-varname: \"theta\"", "          conversion-map: {0.0: 100.0, 1.0: 200.0}",
				"      outcome-variables: []", "        evaluation \"scaled\"", "          variable-name: \"scaled\""));
		GenericApplicationContext registry = DeliveryRegistry.make(file, "Exam", dir);
		// The fixed seed makes any random choice taken while reading the exam repeat on each run.
		ProviderNode node = new ProviderNode(((ExamStore) registry.getBean(BeanType.EXAM_STORE.getName())).readExam("Exam", new Random(1)));
		ItemJournalEntry[] entries = { answered("Q1", 0.0, true), answered("Q2", 1.0, false) };
		// Every method of the journal returns a further proxy of that method's return type, and
		// every call on that proxy answers with the two entries, so the provider sees them however
		// it asks.
		ItemJournal journal = (ItemJournal) Proxy.newProxyInstance(ItemJournal.class.getClassLoader(), new Class<?>[] { ItemJournal.class },
				(proxy, method, args) -> Proxy.newProxyInstance(ItemJournal.class.getClassLoader(),
						new Class<?>[] { method.getReturnType() }, (history, getEntries, scope) -> entries));
		EvaluationProviderImpl evaluation = new EvaluationProviderImpl(
				(SecondaryBeanFactory) registry.getBean(BeanType.EVALUATION_ENGINE_FACTORY.getName()), journal);
		node.putProvider(evaluation);
		evaluation.attach(node).apply();

		// The mapped engine's input-varname is theta, which the IRT engine writes, so the scaled
		// value of 150 relies on the IRT engine coming first.
		assertEquals(Arrays.asList(EvaluationEngineType.IRT_EVALUATOR, EvaluationEngineType.MAPPED_EVALUATOR), evaluation.getEngineTypes());
		assertEquals("0.5", evaluation.getVariable("theta").valueAsString());
		assertEquals("0.91", evaluation.getVariable("sem").valueAsString());
		assertEquals("150", evaluation.getVariable("scaled").valueAsString());
		// Closes the context and its beans once the checks have passed.
		registry.destroy();
	}
}
