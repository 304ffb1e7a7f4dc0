package com.vue.exam.geck.item;

/**
 * A content area an item belongs to.
 */
public final class ContentArea
{
	/** The name of the area. */
	private final String name;

	/** @param name the name of the area */
	public ContentArea(String name)
	{
		// A null name is rejected here, so equals and hashCode can use the name without a null
		// check.
		if (name == null)
			throw new IllegalArgumentException("name is null");
		this.name = name;
	}

	/** @return the name of the area */
	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof ContentArea && name.equals(((ContentArea)obj).name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public String toString()
	{
		return name;
	}
}
