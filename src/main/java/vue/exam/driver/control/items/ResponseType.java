package vue.exam.driver.control.items;

/**
 * The type of the values of a response.
 */
public enum ResponseType {

	STRING,

	LOGICAL_IDENTIFIER,

	INTEGER,

	DECIMAL;

	/**
	 * Finds the type named, ignoring case and the difference of '_' and '-'.
	 */
	public static ResponseType fromString(String name) {
		for (ResponseType type : values()) {
			// " logical-identifier " finds LOGICAL_IDENTIFIER; a null name throws
			// NullPointerException.
			if (type.name().equalsIgnoreCase(name.trim().replace('-', '_'))) {
				return type;
			}
		}
		throw new IllegalArgumentException("unknown response type: " + name);
	} // fromString
}
