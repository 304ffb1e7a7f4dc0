package vue.exam.driver.ui.inputs;

/**
 * A choice of a list: its key and the label shown (which may be marked up).
 */
public class TransferablePairInput implements InputDescriptor {

	private final String key;
	private final String value;

	public TransferablePairInput(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	} // getKey

	public String getValue() {
		return value;
	} // getValue

	/**
	 * @return the label without its markup tags
	 */
	public String getPlainValue() {
		// Strips anything between angle brackets: "<b>Yes</b>" becomes "Yes".
		return value == null ? null : value.replaceAll("<[^>]*>", "");
	} // getPlainValue

	@Override
	public String getInputAsString() {
		return key;
	} // getInputAsString

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TransferablePairInput)) {
			return false;
		}
		final TransferablePairInput other = (TransferablePairInput) o;
		return (key == null ? other.key == null : key.equals(other.key))
				&& (value == null ? other.value == null : value.equals(other.value));
	} // equals

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal pairs hash alike in sets and maps.
		return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	} // hashCode

	@Override
	public String toString() {
		return getPlainValue();
	} // toString
}
