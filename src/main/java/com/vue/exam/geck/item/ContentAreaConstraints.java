package com.vue.exam.geck.item;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The minimum and maximum count of items of each content area on a form.
 */
public final class ContentAreaConstraints
{
	/** The bounds by area: [min, max]. */
	private final Map<ContentArea, int[]> bounds = new LinkedHashMap<ContentArea, int[]>();

	/**
	 * Sets the bounds of an area.
	 * @param area the area
	 * @param min the minimum count
	 * @param max the maximum count
	 */
	public void setBounds(ContentArea area, int min, int max)
	{
		if (min < 0 || min > max)
			throw new IllegalArgumentException("bad bounds for " + area + ": " + min + ".." + max);
		bounds.put(area, new int[] { min, max });
	}

	/** @return the constrained areas */
	public Collection<ContentArea> getAreas()
	{
		return bounds.keySet();
	}

	/** @param area the area @return its minimum count (0 if not constrained) */
	public int getMin(ContentArea area)
	{
		int[] b = bounds.get(area);
		return b == null ? 0 : b[0];
	}

	/** @param area the area @return its maximum count (no limit if not constrained) */
	public int getMax(ContentArea area)
	{
		int[] b = bounds.get(area);
		return b == null ? Integer.MAX_VALUE : b[1];
	}

	/**
	 * Counts the items of the area.
	 * @param area the area
	 * @param items the items
	 * @return the count
	 */
	public static int count(ContentArea area, Collection<Item> items)
	{
		int n = 0;
		for (Item item : items)
		{
			// An item in several areas counts once toward each of them.
			if (item.getContentAreas().contains(area))
				n++;
		}
		return n;
	}

	/**
	 * Returns true if the item can join the form without passing the maximum of one of its areas.
	 * @param item the item
	 * @param form the items on the form
	 * @return true if every area of the item has room
	 */
	public boolean hasRoom(Item item, Collection<Item> form)
	{
		for (ContentArea area : item.getContentAreas())
		{
			// Uses >= because adding the item raises the count by one. With max 3 and 3 items
			// already on the form, the item is refused.
			if (count(area, form) >= getMax(area))
				return false;
		}
		return true;
	} // hasRoom

	/**
	 * @param form the items of a form
	 * @return true if the form meets the bounds of every area
	 */
	public boolean isMetBy(Collection<Item> form)
	{
		// Only areas that have bounds are checked; items in other areas never make the form fail.
		for (ContentArea area : bounds.keySet())
		{
			int n = count(area, form);
			if (n < getMin(area) || n > getMax(area))
				return false;
		}
		return true;
	} // isMetBy
}
