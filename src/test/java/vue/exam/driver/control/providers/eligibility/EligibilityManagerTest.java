/*
 * Builds a one-section exam from a text store, marks Q1 as selected earlier and Q2 as an enemy,
 * and checks what a content filter over that section makes of it. The changes go into the manager
 * first; the filter is then put on a provider node for the section, attached, prepared, and read
 * back in the section's child order.
 */
package vue.exam.driver.control.providers.eligibility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vue.exam.core.content.ContentNode;
import vue.exam.core.repo.TextExamStore;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;

class EligibilityManagerTest
{
	@Test
	void earlierSelectionsAndEnemiesLowerTheEligibilityOfTheItemsAndOfTheirLimitedSection(@TempDir File dir)
			throws Exception
	{
		File file = new File(dir, "exam.txt");
		// The section may pick at most two of its three referenced items; Q1 and Q2 are flagged
		// exposure-controlled and Q3 is not.
		Files.write(file.toPath(), Arrays.asList("assessment \"Exam\"", "  section \"Part\"",
				"    max-select-count: 2", "    ref item \"Q1\"", "    ref item \"Q2\"", "    ref item \"Q3\"",
				"item \"Q1\"", "  exposure-controlled: true", "item \"Q2\"", "  exposure-controlled: true",
				"item \"Q3\""));
		TextExamStore store = new TextExamStore(file);
		// The fixed seed makes the read repeatable from run to run.
		ContentNode exam = store.readExam("Exam", new Random(1));
		ContentNode part = exam.getChildren().get(0);

		EligibilityManager manager = new EligibilityManager(new EligibilityRegistry(exam, store));
		EligibilityChanges changes = new EligibilityChanges(new EligibilityPolicy());
		changes.addGroup(new EligibilityGroup("Q1", Exclusion.SELECTED));
		changes.addGroup(new EligibilityGroup("Q2", Exclusion.ENEMY));
		manager.initialize(changes);

		ProviderNode context = new ProviderNode(part);
		ContentFilter filter = new ContentFilter(manager);
		context.putProvider(filter);
		filter.attach(context);
		filter.prepare(part);

		List<Eligibility> eligibilities = new ArrayList<Eligibility>();
		for (EligibilityEntry entry : filter.evaluate(part.getChildren()))
			eligibilities.add(entry.getEligibility());
		// The list follows the children in order: Q1, selected before, drops to NONE; Q2, an
		// enemy, drops to LENIENT; Q3 keeps STRICT.
		assertEquals(Arrays.asList(Eligibility.NONE, Eligibility.LENIENT, Eligibility.STRICT), eligibilities);
		// With max-select-count 2, selection returns two of the three items.
		assertEquals(2, filter.select(part.getChildren()).size());
		// Ranked best first, the items give STRICT, LENIENT, NONE, and the second of these is
		// LENIENT.
		assertEquals(Eligibility.LENIENT, manager.getEligibility(part),
				"a section picking two takes the eligibility of its second best item");
	}
}
