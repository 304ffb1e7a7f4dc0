package vue.exam.driver.control.providers;

/**
 * Whether a summation weights its inputs.
 */
public enum WeightingType
{
	/** inputs are multiplied by their weights */
	WEIGHTED,
	/** inputs are summed as they are */
	UNWEIGHTED
}
