/*
 * Tests the condition evaluator bean on small exams written as text. The constant evaluator gives
 * each exam a score of 7. The exam helper writes the file and builds the registry with LiveTree,
 * and selection and condition produce the repeated text blocks. The tests cover section
 * preconditions that admit or skip a section, pass and fail grades from a passing condition, and a
 * condition linked to an item that has not been shown yet. Each test builds its own registry into
 * the shared field and closes it at the end.
 */
package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.UnknownTypeWrapper;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.ordering.RandomOrdering;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.init.BeanType;

/**
 * The conditions of content through the condition evaluator bean of <code>delivery.xml</code>, which its callers reach
 * behind their stops ({@link LiveTree}), on an exam whose score is 7: the preconditions of the assessment's sections,
 * the passing condition of the conditional pass/fail engine, and a condition on an item not shown yet.
 */
class ConditionEvaluatorTest
{
	/**
	 * JUnit injects a fresh temporary folder for each test, so each exam file and registry is
	 * written there.
	 */
	@TempDir
	File folder;

	private GenericApplicationContext registry;

	/**
	 * Reads the root provider node of the assessment bean in the current registry. It needs exam
	 * to have run first.
	 */
	private ProviderNode root()
	{
		return ((ProviderContext) registry.getBean(BeanType.ASSESSMENT.getName())).getRootNode();
	}

	/** The exam of the assessment's attributes and evaluations beside its score, and its two sections. */
	private void exam(final String assessment, final String evaluations) throws Exception
	{
		// The exam's parts are the given assessment attributes, a selection, and a constant
		// evaluator that sets "score" to the INTEGER 7 followed by any extra evaluations. After
		// them come two keep-together sections, Open and Closed, each referring to one item, and
		// the item definitions Q1 and Q2.
		File file = new File(folder, "conditions.exam");
		String section = "    keep-together: true\n" + selection("    ");
		Files.write(file.toPath(), ("assessment \"Exam\"\n" + assessment + selection("  ")
				+ "  evaluator: []\n    evaluation \"score\"\n      evaluation-engine: CONSTANT_EVALUATOR\n"
				+ "      evaluation-parameters:\n        evaluation \"score\"\n          value: \"7\"\n"
				+ "      outcome-variables: []\n        evaluation \"score\"\n          variable-name: \"\"\n"
				+ "          variable-alias: \"score\"\n          variable-type: INTEGER\n" + evaluations
				+ "  section \"Open\"\n" + section + "    ref item \"Q1\"\n"
				+ "  section \"Closed\"\n" + section + "    ref item \"Q2\"\n"
				+ "item \"Q1\"\n  exposure-controlled: false\nitem \"Q2\"\n  exposure-controlled: false\n").getBytes("UTF-8"));
		registry = LiveTree.make(file, "Exam", folder);
	}

	/**
	 * This writes a selection block at the given indent that names RandomOrdering by its class
	 * name.
	 */
	private static String selection(final String indent)
	{
		return indent + "selection-set: false\n" + indent + "selection:\n" + indent + "  section \"pick\"\n" + indent + "    ordering-type: \""
				+ RandomOrdering.class.getName() + "\"\n";
	}

	/**
	 * This writes a relational condition on "score" with the given operator and operand text.
	 */
	private static String condition(final String indent, final String operator, final String operand)
	{
		return indent + "relational-condition \"score\"\n" + indent + "  variable-name: \"score\"\n" + indent
				+ "  relational-operator: \"" + operator + "\"\n" + indent + "  operand: " + operand + "\n";
	}

	@Test
	void aSectionWhosePreconditionHoldsIsEnteredAndOneWhosePreconditionFailsIsSkipped() throws Exception
	{
		// Open needs score ≥ 5, and 7 ≥ 5 holds. Closed needs the AND of score ≥ 5 and score > 9,
		// and 7 > 9 fails, so Closed is skipped and only Q1 is shown.
		exam("  child-preconditions: {}\n    ref section \"Exam/Open\":\n" + condition("      ", "ge", "5")
				+ "    ref section \"Exam/Closed\":\n      logical-operator \"both\"\n        boolean-operation: AND\n"
				+ "        operators: []\n" + condition("          ", "ge", "5") + condition("          ", "gt", "9"), "");
		SequenceProvider sequence = root().getProvider(SelectionProvider.class).getSequence();

		List<String> shown = new ArrayList<String>();
		// The loop advances the sequence until it reaches SCORE and collects the name of each item
		// shown on the way.
		for (EntryPosition position = sequence.advance(); position.getAction() != SequencerAction.SCORE; position = sequence.advance())
		{
			if (position.getAction() == SequencerAction.SHOW_ITEM)
				shown.add(sequence.getItem().getContentId().getName());
		}
		assertEquals(Arrays.asList("Q1"), shown);
		registry.close();
	}

	@Test
	void thePassFailEngineGradesByItsPassingCondition() throws Exception
	{
		// "pass" requires score ≥ 7, which 7 meets, so it grades "P". "fail" requires score > 7,
		// which 7 misses, so it grades "F".
		exam("", grade("pass", "ge", "7") + grade("fail", "gt", "7"));
		EvaluationProvider evaluation = root().getProvider(EvaluationProvider.class);

		assertEquals("P", evaluation.getVariable("pass").valueAsString());
		assertEquals("F", evaluation.getVariable("fail").valueAsString());
		registry.close();
	}

	private static String grade(final String alias, final String operator, final String operand)
	{
		return "    evaluation \"" + alias + "\"\n      evaluation-engine: CONDITIONAL_PASS_FAIL_GRADE_EVALUATOR\n"
				+ "      evaluation-parameters:\n        conditional-pass-fail-grade-evaluation \"" + alias + "\"\n"
				+ "          pass-value: \"P\"\n          fail-value: \"F\"\n          passing-condition:\n"
				+ condition("            ", operator, operand) + "      outcome-variables: []\n        evaluation \""
				+ alias + "\"\n          variable-name: \"\"\n          variable-alias: \"" + alias + "\"\n";
	}

	@Test
	void aConditionOnAnItemNotShownYetIsUndetermined() throws Exception
	{
		exam("", "");
		ContentNode condition = new ContentNode(NodeType.RELATIONAL_CONDITION, "score");
		condition.setAttribute(AttributeKey.VARIABLE_NAME, "score");
		// The condition is linked to Q2. Right after the sequence starts, Q2 has not been shown,
		// so the evaluator cannot decide and returns UNDETERMINED.
		condition.setAttribute(AttributeKey.LINKED_REFERENCE_ID, "Q2");
		condition.setAttribute(AttributeKey.RELATIONAL_OPERATOR, "ge");
		condition.setAttribute(AttributeKey.OPERAND, new UnknownTypeWrapper<Integer>(5));
		ConditionEvaluator evaluator = (ConditionEvaluator) registry.getBean(LiveTree.CONDITION_EVALUATOR);
		evaluator.configure(condition);
		((RuntimeAssessment) registry.getBean(BeanType.ASSESSMENT.getName())).startSequence();

		assertEquals(ConditionEvaluator.ConditionResult.UNDETERMINED, evaluator.evaluate(null));
		registry.close();
	}
}
