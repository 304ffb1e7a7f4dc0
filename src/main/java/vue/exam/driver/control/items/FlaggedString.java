package vue.exam.driver.control.items;

/**
 * A choice value and whether it is chosen.
 */
final class FlaggedString {

	private final String value;
	private boolean flagged;

	FlaggedString(String value) {
		this.value = value;
	}

	String getValue() {
		return value;
	} // getValue

	boolean isFlagged() {
		return flagged;
	} // isFlagged

	void setFlagged(boolean flagged) {
		this.flagged = flagged;
	} // setFlagged
}
