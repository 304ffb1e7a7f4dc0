/*
 * Checks that a random ordering over six items with a selection number of 3 gives three distinct
 * items, the same ones in the same order for the same seed. The helper pick builds the section and
 * its content filter and starts the ordering. It then alternates fetchNext and advance until
 * fetchNext gives null.
 */
package vue.exam.driver.control.providers.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;

class RandomOrderingTest
{
	private static List<String> pick(long seed)
	{
		ContentNode section = new ContentNode(NodeType.SECTION, "S1");
		for (int i = 1; i <= 6; i++)
			section.addChild(new ContentNode(NodeType.ITEM, "I" + i));
		ContentNode selection = new ContentNode(NodeType.SECTION, "sel");
		selection.setAttribute(AttributeKey.SELECTION_NUMBER, 3);
		section.setAttribute(AttributeKey.SELECTION, selection);
		section.setAttribute(AttributeKey.SELECTION_SET, Boolean.FALSE);
		ProviderNode context = new ProviderNode(section);
		ContentFilter filter = new ContentFilter(new OpenController());
		context.putProvider(filter);
		filter.attach(context);

		RandomOrdering ordering = new RandomOrdering(new Random(seed));
		ordering.start(section, context);
		List<String> picked = new ArrayList<String>();
		for (ContentNode item = ordering.fetchNext(); item != null; item = ordering.fetchNext())
		{
			picked.add(item.getName());
			ordering.advance();
		}
		// Once exhausted, the ordering keeps answering null.
		assertNull(ordering.fetchNext());
		return picked;
	}

	@Test
	void picksTheSelectionNumberOfDistinctItemsTheSameWayForTheSameSeed()
	{
		List<String> first = pick(42);
		assertEquals(3, first.size());
		assertEquals(3, new HashSet<String>(first).size());
		assertEquals(first, pick(42));
		boolean differs = false;
		// There are 6 × 5 × 4 = 120 ordered picks of three, and the loop stops at the first of
		// seeds 1 to 19 whose order differs from seed 42's.
		for (long seed = 1; seed < 20 && !differs; seed++)
			differs = !pick(seed).equals(first);
		assertTrue(differs, "another seed picks another order");
	}
}
