package vue.exam.driver.control.providers.evaluation;

/**
 * A condition on journal entries that compares one of their values to a given value.
 */
abstract class ItemFilterBase implements EntryCondition {

	private final String value;

	protected ItemFilterBase(String value) {
		// The value is fixed at construction. Subclasses read it through getValue and decide how
		// entries compare to it.
		this.value = value;
	}

	/** @return the value entries are compared to */
	protected String getValue() {
		return value;
	}
}
