package vue.exam.driver.control.items;

/**
 * The factory of the filtered list controllers.
 */
public interface ListControllerFactory extends ItemControlFactory<FilteredListItem> {
}
