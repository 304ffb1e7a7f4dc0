/*
 * Tests DefaultSequencerFactory, which makes a content cursor for a section from the ordering
 * named in that section's selection. The section's provider node is set up with the metadata store
 * and content filter from the registry. The first test checks the count, that picks are distinct,
 * that each call makes a new cursor, and that the factory refuses a section with no selection or
 * with a non-ordering bean. The second test checks that a nested section's picks are handed out in
 * place and that a plain section ends when its items run out.
 */
package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.driver.control.providers.ordering.RandomOrdering;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryRegistry;

/**
 * The sequencer factory over the delivery's ordering beans. The ordering types' names are hidden strings
 * (RandomOrdering.java:43), so the section's selection names the ordering by the name Spring keeps it under, its class.
 */
class DefaultSequencerFactoryTest
{
	@Test
	void ordersASectionByTheOrderingItsSelectionNamesAndRefusesOneWithout(@TempDir File dir) throws Exception
	{
		// Part picks 2 of its three items with RandomOrdering. Plain has no selection, which the
		// factory rejects further down.
		File file = new File(dir, "exam.txt");
		Files.write(file.toPath(), Arrays.asList("assessment \"Exam\"", "  section \"Part\"",
				"    selection-set: false", "    selection:", "      section \"Pick\"",
				"        ordering-type: \"" + RandomOrdering.class.getName() + "\"", "        selection-number: 2",
				"    item \"Q1\"", "      exposure-controlled: false", "    item \"Q2\"", "      exposure-controlled: false",
				"    item \"Q3\"", "      exposure-controlled: false", "  section \"Plain\""));
		GenericApplicationContext registry = DeliveryRegistry.make(file, "Exam", dir);
		// A seeded Random makes reading the exam repeat the same way on every run.
		ContentNode exam = ((ExamStore) registry.getBean(BeanType.EXAM_STORE.getName())).readExam("Exam", new Random(1));
		ContentNode part = exam.getChildren().get(0);
		DefaultSequencerFactory factory = factory(registry);

		// The cursor made with a provider node gets initialized. The call without a node still
		// returns a RandomOrdering.
		ContentCursor cursor = factory.createCursor(part, context(registry, part));
		assertTrue(cursor.isInitialized() && factory.createCursor(part) instanceof RandomOrdering);
		assertEquals(Integer.valueOf(2), cursor.getCount());
		Set<String> picked = new HashSet<String>();
		// Two fetch-and-advance rounds put two names into a set. A set of size 2 shows that no
		// item was given twice.
		for (int i = 0; i < 2; i++)
		{
			picked.add(cursor.fetchNext().getName());
			cursor.advance();
		}
		assertEquals(2, picked.size(), "two distinct items of the section");
		assertNotSame(cursor, factory.createCursor(part), "each section gets its own ordering");

		assertThrows(IllegalStateException.class, () -> factory.createCursor(exam.getChildren().get(1)),
				"the orderings and the LOFT context provider read the selection of every section");
		((ContentNode) part.getAttribute(AttributeKey.SELECTION)).setAttribute(AttributeKey.ORDERING_TYPE, BeanType.RANDOM.getName());
		assertThrows(IllegalStateException.class, () -> factory.createCursor(part), "a bean of the delivery is no ordering");
		registry.destroy();
	}

	/**
	 * Outer = [O1, Inner (not kept together, 2 of I1..I3), Kept (kept together), O2] gives O1, the two items Inner
	 * picks, Kept and O2; Kept, a plain section without a selection number, runs out and answers that it ended, as the
	 * selection provider asks it (SelectionProviderImpl.java:366).
	 */
	@Test
	void givesTheItemsANestedSectionPicksAndLetsAPlainSectionRunOut(@TempDir File dir) throws Exception
	{
		File file = new File(dir, "exam.txt");
		String ordering = "ordering-type: \"" + RandomOrdering.class.getName() + "\"";
		String open = "exposure-controlled: false";
		Files.write(file.toPath(), Arrays.asList("assessment \"Exam\"", "  section \"Outer\"", "    selection-set: true",
				"    selection:", "      section \"Pick\"", "        " + ordering, "    item \"O1\"", "      " + open,
				"    section \"Inner\"", "      keep-together: false", "      selection-set: false", "      selection:",
				"        section \"Pick\"", "          " + ordering, "          selection-number: 2", "      item \"I1\"",
				"        " + open, "      item \"I2\"", "        " + open, "      item \"I3\"", "        " + open,
				"    section \"Kept\"", "      keep-together: true", "      selection-set: false", "      selection:",
				"        section \"Pick\"", "          " + ordering, "      item \"K1\"", "        " + open,
				"    item \"O2\"", "      " + open));
		GenericApplicationContext registry = DeliveryRegistry.make(file, "Exam", dir);
		ContentNode outer = ((ExamStore) registry.getBean(BeanType.EXAM_STORE.getName())).readExam("Exam", new Random(1))
				.getChildren().get(0);
		DefaultSequencerFactory factory = factory(registry);

		ContentCursor cursor = factory.createCursor(outer, context(registry, outer));
		List<String> given = new ArrayList<String>();
		// The loop makes childCount fetches, and the assertions below expect five names from it.
		// Sorting puts the two inner items ("I…") ahead of "Kept", "O1" and "O2".
		for (int i = 0; i < outer.childCount(); i++, cursor.advance())
			given.add(cursor.fetchNext().getName());
		Collections.sort(given);
		assertEquals(Arrays.asList("Kept", "O1", "O2"), given.subList(2, 5));
		assertTrue(given.get(1).startsWith("I"), given.toString());

		// The trailing assertions expect the child at index 3 to be the keep-together section with
		// the single item K1.
		ContentNode kept = outer.getChildren().get(3);
		ContentCursor plain = factory.createCursor(kept, context(registry, kept));
		assertEquals("K1", plain.fetchNext().getName());
		plain.advance();
		// After K1 the cursor has nothing more to give, so fetchNext returns null and
		// isCurrentLast reports the end.
		assertNull(plain.fetchNext());
		assertTrue(plain.isCurrentLast());
		registry.destroy();
	}

	private static DefaultSequencerFactory factory(GenericApplicationContext registry)
	{
		return new DefaultSequencerFactory((SecondaryBeanFactory) registry.getBean(BeanType.ORDERING_BEAN_FACTORY.getName()));
	}

	/** The provider node of the section with the registry's metadata store and content filter, as the program makes it. */
	private static ProviderNode context(GenericApplicationContext registry, ContentNode section)
	{
		// Each provider is put on the node before it is attached, and the binding that attach
		// returns is applied at once.
		ProviderNode context = new ProviderNode(section);
		for (BeanType type : new BeanType[] { BeanType.METADATA_STORE, BeanType.ROOT_CONTENT_FILTER })
		{
			Provider provider = (Provider) registry.getBean(type.getName());
			context.putProvider(provider);
			provider.attach(context).apply();
		}
		return context;
	}
}
