package vue.exam.driver.ui;

/**
 * Finds the resources (by URI) of an accommodation for a content reference.
 */
public interface ResourceSearch {
}
