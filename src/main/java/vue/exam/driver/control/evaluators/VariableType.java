package vue.exam.driver.control.evaluators;

/**
 * The types of the variables of the response rules and evaluators.
 */
public enum VariableType {

	INTEGER {
		@Override
		public Variable makeVariable(String name, String value) {
			return new IntegerVariable(name, value);
		}
	},

	DOUBLE {
		@Override
		public Variable makeVariable(String name, String value) {
			return new DoubleVariable(name, value);
		}
	},

	BOOLEAN {
		@Override
		public Variable makeVariable(String name, String value) {
			return new BooleanVariable(name, Boolean.valueOf(value));
		}
	},

	STRING {
		@Override
		public Variable makeVariable(String name, String value) {
			return new StringVariable(name, value);
		}
	};

	/**
	 * Makes a variable of this type from its string form.
	 */
	public abstract Variable makeVariable(String name, String value);
}
