package vue.exam.driver.control.items;

/**
 * An item that an entry refers to (for instance an item shown before it).
 */
public interface ItemReference extends Item2 {

	/** @return the id of the item referred to */
	String getId();
}
