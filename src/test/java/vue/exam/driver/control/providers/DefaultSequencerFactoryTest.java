package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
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
		File file = new File(dir, "exam.txt");
		Files.write(file.toPath(), Arrays.asList("assessment \"Exam\"", "  section \"Part\"",
				"    selection-set: false", "    selection:", "      section \"Pick\"",
				"        ordering-type: \"" + RandomOrdering.class.getName() + "\"", "        selection-number: 2",
				"    item \"Q1\"", "      exposure-controlled: false", "    item \"Q2\"", "      exposure-controlled: false",
				"    item \"Q3\"", "      exposure-controlled: false", "  section \"Plain\""));
		GenericApplicationContext registry = DeliveryRegistry.make(file, "Exam", dir);
		ContentNode exam = ((ExamStore) registry.getBean(BeanType.EXAM_STORE.getName())).readExam("Exam", new Random(1));
		ContentNode part = exam.getChildren().get(0);
		ProviderNode context = new ProviderNode(part);
		for (BeanType type : new BeanType[] { BeanType.METADATA_STORE, BeanType.ROOT_CONTENT_FILTER })
		{
			Provider provider = (Provider) registry.getBean(type.getName());
			context.putProvider(provider);
			provider.attach(context).apply();
		}
		DefaultSequencerFactory factory = new DefaultSequencerFactory(
				(SecondaryBeanFactory) registry.getBean(BeanType.ORDERING_BEAN_FACTORY.getName()));

		ContentCursor cursor = factory.createCursor(part, context);
		assertTrue(cursor.isInitialized() && factory.createCursor(part) instanceof RandomOrdering);
		assertEquals(Integer.valueOf(2), cursor.getCount());
		Set<String> picked = new HashSet<String>();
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
}
