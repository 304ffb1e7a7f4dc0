/*
 * Writes a small exam text file into the temporary folder and builds a plain delivery registry
 * from it. It reads the first section, "Part", and builds a provider node for it by putting on the
 * metadata store, root content filter and selection provider beans in that order. Each bean is
 * attached and applied as it is put on. Unlike LiveTree.make, this registry gives the selection
 * provider no factory that answers unknown names with the condition evaluator. So building the
 * sequence fails, after the nested section has already been merged into Part.
 */
package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.driver.control.providers.ordering.RandomOrdering;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryRegistry;

/**
 * The selection provider bean of a section holding a nested section that is not kept together. Its build orders the
 * section, then asks for a condition evaluator of a hidden bean name (SelectionProviderImpl.java:268) and stops.
 */
class SelectionProviderImplTest
{
	/**
	 * JUnit fills this folder before each setUp call, and every test gets a fresh one.
	 */
	@TempDir
	File dir;

	private ContentNode part;
	private SelectionProvider selection;

	@BeforeEach
	void setUp() throws Exception
	{
		File file = new File(dir, "exam.txt");
		// The indentation places this line under the inner "Pick" of Part's selection; the Inner
		// section reuses it with two more leading spaces, so it sits one level deeper.
		String ordering = "        ordering-type: \"" + RandomOrdering.class.getName() + "\"";
		// Two spaces mark each level of nesting: Part holds Q1 and the section Inner, and Inner's
		// "keep-together: false" is the case the tests exercise.
		Files.write(file.toPath(), Arrays.asList("assessment \"Exam\"", "  section \"Part\"", "    selection-set: false",
				"    selection:", "      section \"Pick\"", ordering, "    item \"Q1\"", "      exposure-controlled: false",
				"    section \"Inner\"", "      keep-together: false", "      selection-set: false", "      selection:",
				"        section \"Pick\"", "  " + ordering, "      item \"Q2\"", "        exposure-controlled: false",
				"      item \"Q3\"", "        exposure-controlled: false"));
		GenericApplicationContext registry = DeliveryRegistry.make(file, "Exam", dir);
		// The seed 1 fixes any random choices made while reading, and child 0 of the assessment is
		// Part.
		part = ((ExamStore) registry.getBean(BeanType.EXAM_STORE.getName())).readExam("Exam", new Random(1)).getChildren().get(0);
		ProviderNode node = new ProviderNode(part);
		for (BeanType type : new BeanType[] { BeanType.METADATA_STORE, BeanType.ROOT_CONTENT_FILTER, BeanType.SELECTION_PROVIDER })
		{
			// Each provider is put on the node before attach(node).apply() runs, and the selection
			// provider comes last, so getProvider below can find it.
			Provider provider = (Provider) registry.getBean(type.getName());
			node.putProvider(provider);
			provider.attach(node).apply();
		}
		selection = node.getProvider(SelectionProvider.class);
	}

	@Test
	void theNestedSectionIsFlattenedIntoTheSection()
	{
		// The failed build is raised here; the check that follows reads Part's children after that
		// failure.
		assertThrows(NoSuchBeanDefinitionException.class, selection::getSequence);

		List<String> names = new ArrayList<String>();
		for (Object child : part.getChildren())
			names.add(((ContentNode) child).getName());
		// RandomOrdering may shuffle the children, so the names are sorted and only the set is
		// compared: Q2 and Q3 now sit beside Q1 and no Inner node remains.
		Collections.sort(names);
		assertEquals(Arrays.asList("Q1", "Q2", "Q3"), names);
	}

	@Test
	void aFailedBuildFailsAgain()
	{
		NoSuchBeanDefinitionException failure = assertThrows(NoSuchBeanDefinitionException.class, selection::getSequence);

		// assertSame shows that getLabel rethrows the very exception object from the first
		// failure, rather than one from a new attempt.
		assertSame(failure, assertThrows(RuntimeException.class, selection::getLabel), "not built, and not built again");
	}
}
