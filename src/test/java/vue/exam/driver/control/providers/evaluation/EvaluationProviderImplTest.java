/*
 * Builds the default delivery registry and reads "Example Exam" with seed 1. It puts the
 * registry's evaluation provider bean on a node for the exam's root, then attaches and applies it.
 * The test then checks the engine types the provider reports, in order, and the values of two
 * variables it evaluates.
 */
package vue.exam.driver.control.providers.evaluation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.ExamStore;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryRegistry;

/** The evaluation provider of the example exam's assessment, made with its engines by the delivery's beans. */
class EvaluationProviderImplTest
{
	@Test
	void scoresTheVariablesOfTheEnginesTheEvaluatorsName(@TempDir File folder) throws Exception
	{
		GenericApplicationContext registry = DeliveryRegistry.make(folder);
		ContentNode exam = ((ExamStore) registry.getBean(BeanType.EXAM_STORE.getName())).readExam("Example Exam", new Random(1));
		// The provider comes from the registry, so its engines are wired by the delivery's bean
		// definitions rather than built here.
		EvaluationProvider evaluation = (EvaluationProvider) registry.getBean(BeanType.EVALUATION_PROVIDER.getName());
		ProviderNode node = new ProviderNode(exam);
		node.putProvider(evaluation);
		evaluation.attach(node).apply();

		// List equality compares order as well, so the engines must be reported in exactly this
		// sequence.
		assertEquals(Arrays.asList(EvaluationEngineType.CONSTANT_EVALUATOR, EvaluationEngineType.VARIABLE_SCALING_EVALUATOR,
				EvaluationEngineType.ACT_ADAPTIVE_ASSESSMENT), evaluation.getEngineTypes());
		// Both values are read through the provider, which finds each one on whichever engine
		// defines it.
		assertEquals("7", evaluation.getVariable("passMark").valueAsString());
		assertEquals("70", evaluation.getVariable("passPercent").valueAsString(), "the scaling engine reads the constant's alias");
		// Closes the context and releases its singletons; it runs only if every assertion before
		// it passed.
		registry.destroy();
	}
}
