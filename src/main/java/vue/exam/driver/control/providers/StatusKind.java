package vue.exam.driver.control.providers;

/**
 * The combined correctness of the answered items of an adaptive section.
 */
public enum StatusKind
{
	/** no item was answered yet */
	INITIAL,
	/** every answered item was correct */
	ALL_CORRECT,
	/** every answered item was wrong */
	ALL_INCORRECT,
	/** both correct and wrong answers */
	MIXED
}
