package vue.exam.driver.control.items;

/**
 * A section of an item's content.
 */
public interface ItemSection {

	/** @return the id of the section */
	String getId();
}
