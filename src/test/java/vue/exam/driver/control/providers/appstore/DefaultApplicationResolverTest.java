/*
 * Reads a small text exam that declares a calculator on the assessment and an external program on
 * its section. The test attaches a DefaultApplicationStore to the assessment's ProviderNode and
 * another to the section's, and checks that the section's item is offered both applications. It
 * also checks their label, calculator mode, absolute program path and arguments, and that a second
 * lookup gives an equal list. A second test checks that DefaultApplicationDescriptor equality
 * takes the tooltip into account in both directions.
 */
package vue.exam.driver.control.providers.appstore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vue.exam.core.module.services.ExamComponentResourceManager;

import vue.exam.core.content.CalculatorMode;
import vue.exam.core.content.ContentNode;
import vue.exam.core.repo.TextExamStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.ui.controller.LookAndFeelController;

class DefaultApplicationResolverTest
{
	@Test
	void theStoresOfTheAssessmentAndOfASectionOfferTheCalculatorAndTheProgramTheirNodesName(@TempDir File dir)
			throws Exception
	{
		File file = new File(dir, "exam.txt");
		// Nesting follows indentation: the calculator, which has only a label, sits under the
		// assessment; the program, with its file name and parameters, sits under section "Part",
		// which also holds item "Q1".
		Files.write(file.toPath(), Arrays.asList("assessment \"Exam\"", "  applications: []",
				"    application \"Calculator\"", "      label: \"Calculator\"", "  section \"Part\"",
				"    applications: []", "      application \"Notes\"", "        file-name: \"notes.exe\"",
				"        parameters: \"-r\"", "    item \"Q1\""));
		TextExamStore store = new TextExamStore(file);
		// readExam takes a Random; seeding it with 1 fixes whatever it draws, so the read is the
		// same on every run.
		ContentNode exam = store.readExam("Exam", new Random(1));
		// The section is the exam's first child, and its first child is the item "Q1".
		ContentNode part = exam.getChildren().get(0);
		ResourceContainer resources = new ResourceProviderAdaptor(new XMLResourceProvider(
				getClass().getClassLoader().getResourceAsStream("vue/exam/core/resource/en-US.xml"), true));
		DefaultApplicationResolver resolver = new DefaultApplicationResolver(resources, new LookAndFeelController());

		// The node tree is linked both ways, parent and child, before any store is attached.
		ProviderNode root = new ProviderNode(exam);
		ProviderNode section = new ProviderNode(part);
		section.setParent(root);
		root.addChild(section);
		DefaultApplicationStore sectionStore = null;
		// The assessment's store is attached before the section's; after the loop, sectionStore
		// holds the section's store.
		for (ProviderNode node : new ProviderNode[] { root, section })
		{
			sectionStore = new DefaultApplicationStore(store, resources, new ExamComponentResourceManager(dir), resolver);
			node.putProvider(sectionStore);
			sectionStore.attach(node).apply();
		}

		List<Application> applications = new ArrayList<Application>(sectionStore.getApplications(part.getChildren().get(0)));
		assertEquals(2, applications.size());
		// The test does not rely on the order of the two applications, so it picks the calculator
		// by type and takes the other as the program.
		CalculatorApplication calculator = (CalculatorApplication) (applications.get(0) instanceof CalculatorApplication
				? applications.get(0) : applications.get(1));
		DefaultApplication program = (DefaultApplication) applications.get(applications.get(0) == calculator ? 1 : 0);
		assertEquals("Calculator", calculator.getDescriptor().getLabel());
		// No mode is given in the exam text, and STANDARD is expected.
		assertEquals(CalculatorMode.STANDARD, calculator.getDescriptor().getMode());
		// The relative file name is resolved as File does, against the working directory.
		assertEquals(new File("notes.exe").getAbsolutePath(), program.getDescriptor().getModuleName());
		assertEquals("-r", program.getDescriptor().getArguments());
		assertEquals(applications, new ArrayList<Application>(sectionStore.getApplications(part.getChildren().get(0))),
				"made once, kept by the assessment's store");
	}

	@Test
	void aDescriptorWithoutATooltipDiffersFromOneWithIt()
	{
		File notes = new File("notes.exe");
		// The two descriptors differ only in the fifth argument, null versus "Notes".
		DefaultApplicationDescriptor plain = new DefaultApplicationDescriptor(notes, "-r", "Notes", null, null, null, null, null);
		DefaultApplicationDescriptor tipped = new DefaultApplicationDescriptor(notes, "-r", "Notes", null, "Notes", null, null, null);
		assertNotEquals(plain, tipped);
		// Both directions are checked so that equals stays symmetric when one side has no tooltip.
		assertNotEquals(tipped, plain);
	}
}
