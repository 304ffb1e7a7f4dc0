package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.ContentNode;
import vue.exam.core.repo.TextExamStore;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.eligibility.EligibilityController;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.ordering.RandomOrdering;

class DefaultSequencerFactoryTest
{
	/** The eligibility of the test (the exam's own keeps its exclusions in the metadata store, which stops on a hidden
	 * string as it loads): an item is eligible until it is selected. */
	private static final class Unselected implements EligibilityController
	{
		private final Map<String, String> selections = new HashMap<String, String>();

		public void initialize(EligibilityChanges changes) {}
		public void deselect(ContentNode node, ProviderNode event) { selections.remove(node.getName()); }
		public void select(ContentNode node, ProviderNode event) { selections.put(node.getName(), event.getName()); }
		public Eligibility getEligibility(ContentNode node) { return selections.containsKey(node.getName()) ? Eligibility.NONE : Eligibility.STRICT; }
		public List<ContentNode> getChildrenBelow(ContentNode node, Eligibility max) { return new ArrayList<ContentNode>(node.getChildren()); }
		public void update(ContentNode node, ProviderNode changeEvent) {}
		public Map<String, String> getSelections() { return selections; }
		public boolean isInitialized() { return true; }
		public void attach(ProviderNode changeEvent, ContentNode node) {}
		public void detach(ProviderNode changeEvent, ContentNode node) {}
	}

	@Test
	void startsANewOrderingOfTheTypeTheSectionsSelectionNames(@TempDir File dir) throws Exception
	{
		File file = new File(dir, "exam.txt");
		Files.write(file.toPath(), Arrays.asList("assessment \"Exam\"", "  section \"Part\"",
				"    selection-set: false", "    selection:", "      section \"Pick\"",
				"        ordering-type: \"shuffled\"", "        selection-number: 2",
				"    item \"Q1\"", "      exposure-controlled: false", "    item \"Q2\"", "      exposure-controlled: false",
				"    item \"Q3\"", "      exposure-controlled: false"));
		TextExamStore store = new TextExamStore(file);
		ContentNode exam = store.readExam("Exam", new Random(1));
		ContentNode part = exam.getChildren().get(0);
		ProviderNode context = new ProviderNode(part);
		ContentFilter filter = new ContentFilter(new Unselected());
		context.putProvider(filter);
		filter.attach(context);

		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addGenericArgumentValue(new Random(7));
		RootBeanDefinition ordering = new RootBeanDefinition(RandomOrdering.class, args, null);
		ordering.setScope(BeanDefinition.SCOPE_PROTOTYPE);
		DefaultListableBeanFactory beans = new DefaultListableBeanFactory();
		beans.registerBeanDefinition("shuffled", ordering);
		DefaultSequencerFactory factory = new DefaultSequencerFactory(new SecondaryBeanFactory(beans));

		ContentCursor cursor = factory.createCursor(part, context);
		assertTrue(cursor instanceof RandomOrdering && cursor.isInitialized());
		assertEquals(Integer.valueOf(2), cursor.getCount());
		Set<String> picked = new HashSet<String>();
		for (int i = 0; i < 2; i++)
		{
			picked.add(cursor.fetchNext().getName());
			cursor.advance();
		}
		assertEquals(2, picked.size(), "two distinct items of the section");
		assertTrue(Arrays.asList("Q1", "Q2", "Q3").containsAll(picked));
		assertNotSame(cursor, factory.createCursor(part), "each section gets its own ordering");
	}
}
