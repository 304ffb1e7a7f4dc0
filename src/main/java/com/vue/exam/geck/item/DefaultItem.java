package com.vue.exam.geck.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An item with its content areas and properties.
 */
public final class DefaultItem
		implements Item
{
	/** The identity of the item. */
	private final String identity;
	/** The content areas. */
	private final List<ContentArea> contentAreas;
	/** The properties. */
	private final Map<String, String> properties;
	/** The enemies. */
	private final List<Item> enemies = new ArrayList<Item>();

	/**
	 * Constructs the item.
	 * @param identity the identity
	 * @param contentAreas the content areas
	 * @param properties the properties
	 */
	public DefaultItem(String identity, List<ContentArea> contentAreas, Map<String, String> properties)
	{
		if (identity == null)
			throw new IllegalArgumentException("identity is null");
		this.identity = identity;
		this.contentAreas = new ArrayList<ContentArea>(contentAreas);
		this.properties = new HashMap<String, String>(properties);
	}

	@Override
	public String getIdentity()
	{
		return identity;
	}

	@Override
	public List<ContentArea> getContentAreas()
	{
		return contentAreas;
	}

	@Override
	public String getProperty(String name)
	{
		return properties.get(name);
	}

	@Override
	public List<Item> getEnemies()
	{
		return enemies;
	}

	@Override
	public void addEnemies(List<Item> enemies)
	{
		for (Item enemy : enemies)
		{
			if (enemy != this && !this.enemies.contains(enemy))
				this.enemies.add(enemy);
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Item && identity.equals(((Item)obj).getIdentity());
	}

	@Override
	public int hashCode()
	{
		return identity.hashCode();
	}

	@Override
	public String toString()
	{
		return identity;
	}
}
