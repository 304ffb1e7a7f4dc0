package vue.exam.driver.control.items;

/**
 * The status of a response as the candidate sees it.
 */
public enum ResponseStatus {

	NOT_PRESENTED,

	INCOMPLETE,

	SKIPPED,

	COMPLETE
}
