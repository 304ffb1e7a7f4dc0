package vue.exam.driver.control.providers.evaluation;

/**
 * Chooses the key of a conversion table for a value lying between two keys.
 */
final class ResponseHandler
{
	/** The table. */
	private final MappedEvaluator owner;
	/** The key choice: LOWER, HIGHER or NEAREST. */
	private final String keyType;

	/**
	 * Constructs a handler choosing the nearer key.
	 * @param owner the table
	 */
	ResponseHandler(MappedEvaluator owner)
	{
		this(owner, "NEAREST");
	}

	/**
	 * Constructs a handler.
	 * @param owner the table
	 * @param keyType the key choice
	 */
	ResponseHandler(MappedEvaluator owner, String keyType)
	{
		this.owner = owner;
		this.keyType = keyType;
	}

	/**
	 * Chooses the key for the value.
	 * @param value the value
	 * @param lower the key below the value
	 * @param higher the key above the value
	 * @return the chosen key
	 */
	Double selectKey(Double value, Double lower, Double higher)
	{
		// Any keyType other than LOWER or HIGHER, null included, gets the nearer key. For example,
		// 2.4 between 2 and 3 takes 2, and 2.5 takes 3.
		if ("LOWER".equals(keyType))
			return lower;
		if ("HIGHER".equals(keyType))
			return higher;
		// the nearer key; halfway takes the higher key
		return value.doubleValue() - lower.doubleValue() < higher.doubleValue() - value.doubleValue() ? lower : higher;
	} // selectKey
}
