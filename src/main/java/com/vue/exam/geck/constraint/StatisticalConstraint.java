package com.vue.exam.geck.constraint;

import java.util.Collection;

import com.vue.exam.geck.item.Item;

/**
 * Bounds of the mean of a numeric item property over a form.
 */
public final class StatisticalConstraint
{
	/** The property. */
	private final String property;
	/** The bounds of the mean. */
	private final double min, max;

	/**
	 * Constructs the constraint.
	 * @param property the property
	 * @param min the lowest mean
	 * @param max the highest mean
	 */
	public StatisticalConstraint(String property, double min, double max)
	{
		this.property = property;
		this.min = min;
		this.max = max;
	}

	/**
	 * @param form the items of a form
	 * @return the mean of the property over the items having it, or NaN if none has it
	 */
	public double mean(Collection<Item> form)
	{
		double sum = 0;
		int n = 0;
		for (Item item : form)
		{
			String value = item.getProperty(property);
			if (value != null)
			{
				sum += Double.parseDouble(value);
				n++;
			}
		}
		return n == 0 ? Double.NaN : sum / n;
	}

	/** @param form the items of a form @return true if the mean lies within the bounds */
	public boolean isMetBy(Collection<Item> form)
	{
		double mean = mean(form);
		return !Double.isNaN(mean) && mean >= min && mean <= max;
	}

	@Override
	public String toString()
	{
		return "mean(" + property + ") in [" + min + ", " + max + "]";
	}
}
