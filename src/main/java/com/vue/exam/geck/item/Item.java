package com.vue.exam.geck.item;

import java.util.List;

/**
 * An item of a form: its identity, content areas, properties and enemies.
 */
public interface Item
{
	/** @return the identity (name) of the item */
	String getIdentity();

	/** @return the content areas of the item */
	List<ContentArea> getContentAreas();

	/** @param name the property name @return the property value, or null */
	String getProperty(String name);

	/** @return the enemies of the item: items never on a form with it */
	List<Item> getEnemies();

	/** @param enemies the enemies to add */
	void addEnemies(List<Item> enemies);
}
