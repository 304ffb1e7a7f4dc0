package vue.exam.driver.control.evaluators;

/**
 * How white space in a response is treated before it is compared.
 */
public enum WhiteSpace {

	/** Keeps the text as it is. */
	PRESERVE {
		@Override
		public String applyStrategy(String text) {
			return text;
		}
	},

	/** Trims the ends and folds each run of white space into one blank. */
	NORMALIZE {
		@Override
		public String applyStrategy(String text) {
			return text == null ? null : text.trim().replaceAll("\\s+", " ");
		}
	},

	/** Removes all white space. */
	REMOVE {
		@Override
		public String applyStrategy(String text) {
			return text == null ? null : text.replaceAll("\\s+", "");
		}
	};

	public abstract String applyStrategy(String text);

	/**
	 * Selects the strategy named (ignoring case); an unknown or missing name preserves.
	 */
	public static WhiteSpace selectorFromString(String name) {
		if (name != null) {
			for (WhiteSpace ws : values()) {
				if (ws.name().equalsIgnoreCase(name.trim())) {
					return ws;
				}
			}
		}
		return PRESERVE;
	} // selectorFromString
}
