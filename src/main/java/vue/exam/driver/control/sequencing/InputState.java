package vue.exam.driver.control.sequencing;

/**
 * How far a response has been given.
 */
public enum InputState {

	COMPLETE,

	INCOMPLETE,

	SKIPPED;

	/**
	 * Finds the state named, ignoring case.
	 */
	public static InputState fromString(String name) {
		// A null name matches no state and ends in the exception below.
		for (InputState state : values()) {
			if (state.name().equalsIgnoreCase(name)) {
				return state;
			}
		}
		// Callers get an exception, never null, for a name no state has.
		throw new IllegalArgumentException("unknown input state: " + name);
	} // fromString
}
