package com.vue.exam.geck.item;

import java.util.Collection;

/**
 * Decides whether an item may join a form holding the selected items.
 */
public interface EligibilityFilter
{
	/**
	 * @param item the item
	 * @param selected the items on the form
	 * @return true if the item may join the form
	 */
	boolean isEligible(Item item, Collection<Item> selected);
}
