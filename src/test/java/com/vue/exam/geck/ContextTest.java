/*
 * Checks how a Context selects items. It builds forms of a set size from a pool of algebra and
 * geometry items under content-area, enemy and statistical constraints, and also checks constraint
 * parsing and sanity reports.
 */
package com.vue.exam.geck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.vue.exam.geck.item.ContentArea;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.item.DefaultItem;
import com.vue.exam.geck.item.EnemyItemsFilter;
import com.vue.exam.geck.item.Item;

class ContextTest
{
	/**
	 * Builds an item in one content area, with its difficulty stored as a string property.
	 */
	private static Item item(String id, String area, double difficulty)
	{
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("difficulty", Double.toString(difficulty));
		return new DefaultItem(id, Collections.singletonList(new ContentArea(area)), properties);
	}

	/**
	 * Builds a context with a Random seeded to 7 and an enemy filter. It loads constraints, items
	 * and form size, then calls makeFixed after all of them are set.
	 */
	private static Context context(Set<Item> items, String constraints, int selectionNumber)
	{
		Context context = ContextFactory.makeContext().setRandom(new Random(7)).setEligibilityFilter(new EnemyItemsFilter());
		context.setConstraints(new ByteArrayInputStream(constraints.getBytes()));
		context.addItems(items);
		context.setSelectionNumber(selectionNumber);
		context.makeFixed();
		return context;
	}

	/**
	 * Twelve items: A0 to A5 in algebra and G0 to G5 in geometry, with difficulties from 0.0 to
	 * 0.5 in steps of 0.1. LinkedHashSet keeps this order, so the first item is A0.
	 */
	private static Set<Item> pool()
	{
		Set<Item> items = new LinkedHashSet<Item>();
		for (int i = 0; i < 6; i++)
			items.add(item("A" + i, "algebra", i * 0.1));
		for (int i = 0; i < 6; i++)
			items.add(item("G" + i, "geometry", i * 0.1));
		return items;
	}

	@Test
	void formMeetsContentAreaConstraints()
	{
		// Each constraint line gives area, name, minimum and maximum. Exactly 3 algebra and 1 to 2
		// geometry in a form of 5 forces 2 geometry items.
		Context context = context(pool(), "area algebra 3 3\narea geometry 1 2\n", 5);
		for (long seed = 0; seed < 20; seed++)
		{
			// Twenty seeds are tried, and each resulting form must meet the counts.
			List<Item> form = context.select(seed);
			assertNotNull(form);
			assertEquals(5, form.size());
			assertEquals(3, ContentAreaConstraints.count(new ContentArea("algebra"), form));
			assertEquals(2, ContentAreaConstraints.count(new ContentArea("geometry"), form));
		}
	}

	@Test
	void enemyItemIsNotSelectedWithItsEnemy()
	{
		Set<Item> items = pool();
		// Makes A0 an enemy of every other item in the pool.
		Item a0 = items.iterator().next();
		for (Item other : items)
		{
			if (other != a0)
				a0.addEnemies(Arrays.asList(other));
		}
		// Picking A0 would shut out every other item and leave a form of 4 unfillable, so no seed
		// may select it.
		Context context = context(items, "area algebra 0 6\n", 4);
		for (long seed = 0; seed < 20; seed++)
		{
			List<Item> form = context.select(seed);
			assertFalse(form.contains(a0), "item with enemies on every other item was selected");
		}
	}

	@Test
	void statisticalConstraintIsMetOrNoFormIsBuilt()
	{
		// The mean difficulty of the 4 chosen items must lie between 0.3 and 0.5.
		Context context = context(pool(), "stat difficulty 0.3 0.5\n", 4);
		List<Item> form = context.select(3);
		double sum = 0;
		for (Item item : form)
			sum += Double.parseDouble(item.getProperty("difficulty"));
		assertTrue(sum / 4 >= 0.3 && sum / 4 <= 0.5);
		// Difficulties top out at 0.5, so a mean of 2 to 3 cannot be met and select returns null.
		assertNull(context(pool(), "stat difficulty 2 3\n", 4).select(3));
	}

	@Test
	void unknownConstraintIsAParseError()
	{
		// An area line with only a minimum is malformed and is recorded as a parse error.
		Context context = context(pool(), "area algebra 1\n", 4);
		assertTrue(context.getContextQuery().getValidator().parseErrorsEncountered());
	}

	@Test
	void sanityCheckReportsUnreachableMinimum()
	{
		// Only six algebra items exist, so a minimum of 7 is unreachable and the sanity check adds
		// a message.
		Context context = context(pool(), "area algebra 7 8\n", 8);
		context.getContextQuery().getValidator().sanityCheck();
		assertFalse(context.getContextQuery().getValidator().getValidationMessages().isEmpty());
	}
}
