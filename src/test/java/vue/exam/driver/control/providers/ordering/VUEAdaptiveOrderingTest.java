package vue.exam.driver.control.providers.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.sequencing.EntryJournal;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;
import vue.exam.driver.control.sequencing.Sequencer;

class VUEAdaptiveOrderingTest
{
	/** A balancer offering every entry: no content areas to balance. */
	private static final class AllEntries implements Ordering
	{
		private List<EligibilityEntry> entries;

		public void assign(ProviderNode pool, ContentNode parent, List<EligibilityEntry> items) { entries = items; }
		public void recordPick(Pick pick) {}
		public List<OrderedItem> getItems()
		{
			List<OrderedItem> items = new ArrayList<OrderedItem>();
			for (EligibilityEntry entry : entries)
				items.add(new OrderingEntry(entry, new ItemOutcome(entry.getNode().getContentKey(), null)));
			return items;
		}
	}

	/** A comparator by item name. */
	private static final class ByName implements EntryComparator
	{
		public void configure(ProviderNode context, ContentNode node) {}
		public int compare(OrderedItem a, OrderedItem b) { return a.getEntry().getNode().getName().compareTo(b.getEntry().getNode().getName()); }
	}

	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	/** Runs a section of five items, minimum 2 and maximum 4, cut score 0; returns the items given. */
	private static List<String> run(double theta, double sem)
	{
		ContentNode section = new ContentNode(NodeType.SECTION, "S1");
		for (int i = 1; i <= 5; i++)
			section.addChild(new ContentNode(NodeType.ITEM, "I" + i));
		ContentNode rule = new ContentNode(NodeType.SECTION, "rule");
		rule.setAttribute(AttributeKey.MIN_ITEMS, 2);
		rule.setAttribute(AttributeKey.MAX_ITEMS, 4);
		rule.setAttribute(AttributeKey.CUT_SCORE, 0.0);
		rule.setAttribute(AttributeKey.ZSCORE, 1.96);
		rule.setAttribute(AttributeKey.THETA_VARIABLE_NAME, "theta");
		rule.setAttribute(AttributeKey.SEM_VARIABLE_NAME, "sem");
		ContentNode comparator = new ContentNode(NodeType.SECTION, "cmp");
		comparator.setAttribute(AttributeKey.COMPARATOR_NAME, "byName");
		ContentNode parameters = new ContentNode(NodeType.SECTION, "params");
		parameters.setAttribute(AttributeKey.STOPPING_RULE, rule);
		parameters.setAttribute(AttributeKey.RANDOMIZATION, 1);
		for (AttributeKey key : new AttributeKey[] { AttributeKey.INITIAL_COMPARATOR, AttributeKey.ALL_CORRECT_COMPARATOR,
				AttributeKey.ALL_INCORRECT_COMPARATOR, AttributeKey.MIXED_COMPARATOR })
			parameters.setAttribute(key, comparator);
		parameters.setAttribute(AttributeKey.CONTENT_BALANCER, new ContentNode(NodeType.PERCENTAGE_CONTENT_BALANCER, "balancer"));
		ContentNode selection = new ContentNode(NodeType.SECTION, "sel");
		selection.setAttribute(AttributeKey.ORDER_PARAMETERS, parameters);
		section.setAttribute(AttributeKey.SELECTION, selection);
		section.setAttribute(AttributeKey.SELECTION_SET, Boolean.FALSE);

		ProviderNode context = new ProviderNode(section);
		ContentFilter filter = new ContentFilter(new OpenController());
		context.putProvider(filter);
		filter.attach(context);
		context.putProvider(proxy(EvaluationProvider.class, (p, method, args) -> {
			switch (method.getName())
			{
				case "getProviderType": return EvaluationProvider.class;
				case "hasVariable": return Boolean.TRUE;
				case "getVariable": return new DoubleVariable((String) args[0], "theta".equals(args[0]) ? theta : sem);
				default: return null;
			}
		}));

		List<ItemJournalEntry> answered = new ArrayList<ItemJournalEntry>();
		ItemJournalEntry answer = proxy(ItemJournalEntry.class, (p, method, args) -> method.getName().equals("isActive") ? Boolean.FALSE
				: method.getName().startsWith("is") ? Boolean.TRUE : null);
		EntryJournal history = proxy(EntryJournal.class, (p, method, args) -> answered.toArray(new ItemJournalEntry[0]));
		Sequencer sequencer = proxy(Sequencer.class, (p, method, args) -> method.getName().equals("canAdvance") ? Boolean.TRUE : history);
		ProviderContext exam = proxy(ProviderContext.class, (p, method, args) -> sequencer);

		StaticListableBeanFactory beans = new StaticListableBeanFactory();
		beans.addBean(NodeType.PERCENTAGE_CONTENT_BALANCER.toString(), new AllEntries());
		beans.addBean("byName", new ByName());
		SecondaryBeanFactory factory = new SecondaryBeanFactory(beans);

		VUEAdaptiveOrdering ordering = new VUEAdaptiveOrdering(new Random(3), sequencer, factory, factory, exam);
		ordering.start(section, context);
		List<String> given = new ArrayList<String>();
		for (ContentNode item = ordering.fetchNext(); item != null; item = ordering.fetchNext())
		{
			given.add(item.getName());
			ordering.advance();
			answered.add(answer);
		}
		assertTrue(ordering.isCurrentLast(), "stopped, not waiting");
		return given;
	}

	@Test
	void givesItemsUntilItsStoppingRuleEndsTheSection()
	{
		assertEquals(Arrays.asList("I1", "I2"), run(1.0, 0.3), "the interval excludes the cut score after the minimum");
		assertEquals(Arrays.asList("I1", "I2", "I3", "I4"), run(0.2, 0.3), "undecided up to the maximum");
	}
}
