/*
 * Drives the adaptive ordering through a four-item section whose items carry content-area
 * metadata. Dynamic proxies answer for the evaluation provider, the sequencer, its history and the
 * exam context. Theta and sem stay fixed while items are answered, so the two runs differ only in
 * the interval around theta. The loop gives each fetched item, advances, and adds an answered
 * entry, so each later selection sees one more entry in the history.
 */
package vue.exam.driver.control.providers.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.sequencing.EntryJournal;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

class VUEAdaptiveOrderingTest
{
	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	/**
	 * Runs a section of four items, minimum 2 and maximum 4, cut score 0, through the content balancer and comparator
	 * of the delivery: I1 and I2 are of the content area A (half the picks), I3 and I4 of B (one or two picks);
	 * returns the items given.
	 */
	private static List<String> run(double theta, double sem) throws Exception
	{
		ProviderNode context = OpenController.section("A", "A", "B", "B");
		ContentNode section = context.getNode();
		ContentNode half = area("A");
		half.setAttribute(AttributeKey.CONTENT_AREA_PERCENTAGE, 0.5);
		half.setAttribute(AttributeKey.CONTENT_AREA_GDT_ITEM_COUNT, 0);
		ContentNode range = area("B");
		range.setAttribute(AttributeKey.CONTENT_AREA_MIN, 1);
		range.setAttribute(AttributeKey.CONTENT_AREA_MAX, 2);
		ContentNode rule = new ContentNode(NodeType.SECTION, "rule");
		rule.setAttribute(AttributeKey.MIN_ITEMS, 2);
		rule.setAttribute(AttributeKey.MAX_ITEMS, 4);
		rule.setAttribute(AttributeKey.CUT_SCORE, 0.0);
		// With z 1.96 and sem 0.3 the interval is theta ± 0.588. For theta 1.0 it runs from 0.412
		// to 1.588 and leaves out the cut score 0; for theta 0.2 it runs from -0.388 to 0.788 and
		// holds it.
		rule.setAttribute(AttributeKey.ZSCORE, 1.96);
		rule.setAttribute(AttributeKey.THETA_VARIABLE_NAME, "theta");
		rule.setAttribute(AttributeKey.SEM_VARIABLE_NAME, "sem");
		ContentNode comparator = new ContentNode(NodeType.SECTION, "cmp");
		comparator.setAttribute(AttributeKey.COMPARATOR_NAME, "leastExposed");
		ContentNode parameters = new ContentNode(NodeType.SECTION, "params");
		parameters.setAttribute(AttributeKey.STOPPING_RULE, rule);
		parameters.setAttribute(AttributeKey.RANDOMIZATION, 1);
		// The same leastExposed comparator serves the first pick and every answer pattern after
		// it, so the answers' correctness does not change which comparator is used.
		for (AttributeKey key : new AttributeKey[] { AttributeKey.INITIAL_COMPARATOR, AttributeKey.ALL_CORRECT_COMPARATOR,
				AttributeKey.ALL_INCORRECT_COMPARATOR, AttributeKey.MIXED_COMPARATOR })
			parameters.setAttribute(key, comparator);
		parameters.setAttribute(AttributeKey.CONTENT_AREAS, new ContentNode[] { half, range });
		parameters.setAttribute(AttributeKey.GDT, 0);
		ContentNode selection = new ContentNode(NodeType.SECTION, "sel");
		selection.setAttribute(AttributeKey.ORDER_PARAMETERS, parameters);
		section.setAttribute(AttributeKey.SELECTION, selection);
		ContentFilter filter = new ContentFilter(new OpenController());
		context.putProvider(filter);
		filter.attach(context);
		context.putProvider(proxy(EvaluationProvider.class, (p, method, args) -> {
			switch (method.getName())
			{
				case "getProviderType": return EvaluationProvider.class;
				case "hasVariable": return Boolean.TRUE;
				// Any variable name other than theta gets the sem value.
				case "getVariable": return new DoubleVariable((String) args[0], "theta".equals(args[0]) ? theta : sem);
				default: return null;
			}
		}));

		List<ItemJournalEntry> answered = new ArrayList<ItemJournalEntry>();
		ItemJournalEntry answer = proxy(ItemJournalEntry.class, (p, method, args) -> method.getName().equals("isActive") ? Boolean.FALSE
				: method.getName().startsWith("is") ? Boolean.TRUE : null);
		// The list is copied to an array on each call, so entries added by the loop show up in
		// later queries.
		EntryJournal history = proxy(EntryJournal.class, (p, method, args) -> answered.toArray(new ItemJournalEntry[0]));
		// canAdvance answers true, and every other sequencer method hands back the history.
		Sequencer sequencer = proxy(Sequencer.class, (p, method, args) -> method.getName().equals("canAdvance") ? Boolean.TRUE : history);
		// Every call on the exam context returns the sequencer.
		ProviderContext exam = proxy(ProviderContext.class, (p, method, args) -> sequencer);

		// Beans come from the delivery's own definitions, and the one factory is passed for both
		// factory parameters.
		SecondaryBeanFactory factory = new SecondaryBeanFactory(new XmlBeanFactory(new ClassPathResource("vue/exam/driver/init/delivery.xml")));

		VUEAdaptiveOrdering ordering = new VUEAdaptiveOrdering(new Random(3), sequencer, factory, factory, exam);
		ordering.start(section, context);
		List<String> given = new ArrayList<String>();
		for (ContentNode item = ordering.fetchNext(); item != null; item = ordering.fetchNext())
		{
			given.add(item.getName());
			ordering.advance();
			// The entry is added after advance, so the next fetch sees one more answered item.
			answered.add(answer);
		}
		assertTrue(ordering.isCurrentLast(), "stopped, not waiting");
		return given;
	}

	private static ContentNode area(String key)
	{
		// The key and metadata key tie the area to the items whose "area" metadata, stored by
		// OpenController.section, equals the key.
		ContentNode area = new ContentNode(NodeType.SECTION, key);
		area.setAttribute(AttributeKey.CONTENT_AREA_KEY, key);
		area.setAttribute(AttributeKey.METADATA_KEY, "area");
		return area;
	}

	@Test
	void givesItemsOfTheNeediestContentAreaUntilItsStoppingRuleEndsTheSection() throws Exception
	{
		assertEquals(Arrays.asList("I3", "I1"), run(1.0, 0.3), "B below its least count, then A; the interval excludes the cut score");
		assertEquals(Arrays.asList("I3", "I1", "I2", "I4"), run(0.2, 0.3), "A to its share, then B to its most; undecided up to the maximum");
	}
}
