package vue.exam.driver.ui.inputs;

/**
 * One change of a text: an insertion or a deletion at an offset.
 */
public class IncrementalStringInput implements InputDescriptor {

	/** The kinds of change. */
	public enum InputChangeType {
		INSERTION,
		DELETION
	}

	private final int offset;
	private final int length;
	private final String change;
	private final InputChangeType changeType;

	public IncrementalStringInput(int offset, int length, String change, InputChangeType changeType) {
		this.offset = offset;
		this.length = length;
		this.change = change;
		this.changeType = changeType;
	}

	public int getOffset() {
		return offset;
	} // getOffset

	public int getLength() {
		return length;
	} // getLength

	public String getChange() {
		return change;
	} // getChange

	public InputChangeType getChangeType() {
		return changeType;
	} // getChangeType

	/**
	 * Applies the change to a text.
	 */
	public void apply(StringBuffer text) {
		// A null change type throws here; any type other than INSERTION deletes.
		switch (changeType) {
		case INSERTION:
			// The offset must lie within the text, or StringBuffer throws.
			text.insert(offset, change);
			break;
		default:
			// Deletes length characters from offset: offset 2, length 3 turn "abcdefg" into
			// "abfg".
			text.delete(offset, offset + length);
			break;
		}
	} // apply

	@Override
	public String getInputAsString() {
		// Insertions log their text, deletions their length, as in "INSERTION@4:xy" or
		// "DELETION@2:3".
		return changeType + "@" + offset + ":" + (changeType == InputChangeType.INSERTION ? change : Integer.toString(length));
	} // getInputAsString
}
