package vue.exam.driver.control.items;

/**
 * An objective an item is linked to.
 */
public interface ObjectiveModel {

	/**
	 * ItemObjective returns these as given, null included.
	 */
	String getName();

	String getText();
}
