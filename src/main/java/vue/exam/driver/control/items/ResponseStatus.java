package vue.exam.driver.control.items;

/**
 * The status of a response as the candidate sees it.
 */
public enum ResponseStatus {

	/**
	 * The codes go into the delivery log, so keep them as they are.
	 */
	NOT_PRESENTED(0),

	INCOMPLETE(1),

	SKIPPED(2),

	COMPLETE(3);

	private final int numericCode;

	private ResponseStatus(int numericCode) {
		this.numericCode = numericCode;
	}

	/**
	 * @return the code of the status in the delivery log
	 */
	public int getNumericCode() {
		return numericCode;
	} // getNumericCode
}
