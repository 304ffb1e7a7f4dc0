package vue.exam.driver.control.items;

/**
 * A response record held by an item's journal entry and written to the results.
 */
public interface Item2 {
}
