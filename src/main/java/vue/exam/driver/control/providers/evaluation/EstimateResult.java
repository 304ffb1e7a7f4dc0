package vue.exam.driver.control.providers.evaluation;

/**
 * An ability estimate: theta with its standard error, flagged when it was bounded.
 */
public final class EstimateResult
{
	/** The ability estimate. */
	private final double theta;
	/** The standard error of the estimate. */
	private final double standardError;
	/** True if the estimate was bounded (or flagged). */
	private final boolean bounded;

	/**
	 * Constructs an unflagged estimate.
	 * @param theta the ability estimate
	 * @param standardError its standard error
	 */
	public EstimateResult(double theta, double standardError)
	{
		// An estimate made this way is never bounded.
		this(theta, standardError, false);
	}

	/**
	 * Constructs an estimate.
	 * @param theta the ability estimate
	 * @param standardError its standard error
	 * @param bounded true if the estimate was bounded
	 */
	public EstimateResult(double theta, double standardError, boolean bounded)
	{
		this.theta = theta;
		this.standardError = standardError;
		this.bounded = bounded;
	}

	/** @return the ability estimate */
	public double getTheta()
	{
		return theta;
	}

	/** @return the standard error */
	public double getStandardError()
	{
		return standardError;
	}

	/** @return the variance, the square of the standard error */
	public double getVariance()
	{
		// Example: a standard error of 0.3 gives a variance of 0.09.
		return standardError * standardError;
	}

	/** @return true if the estimate was bounded */
	public boolean isBounded()
	{
		return bounded;
	}

	/** @return true if the estimate was flagged (bounded) */
	public boolean isFlagged()
	{
		// Flagged and bounded are one field, so an estimate is flagged exactly when it is bounded.
		return bounded;
	}

	@Override
	public String toString()
	{
		// Example: "theta=1.2, se=0.3, bounded" for a bounded estimate; the suffix is absent
		// otherwise.
		return "theta=" + theta + ", se=" + standardError + (bounded ? ", bounded" : "");
	}
}
