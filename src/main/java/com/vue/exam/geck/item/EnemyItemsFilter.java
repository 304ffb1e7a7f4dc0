package com.vue.exam.geck.item;

import java.util.Collection;

/**
 * Keeps an item off a form holding one of its enemies (in either direction).
 */
public final class EnemyItemsFilter
		implements EligibilityFilter
{
	@Override
	public boolean isEligible(Item item, Collection<Item> selected)
	{
		for (Item other : selected)
		{
			if (item.getEnemies().contains(other) || other.getEnemies().contains(item))
				return false;
		}
		return true;
	} // isEligible
}
