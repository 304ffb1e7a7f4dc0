package vue.exam.driver.control.providers.evaluation;

/**
 * The inputs of a pass/fail grade decided on a confidence interval of the ability estimate.
 */
interface GradeSource {

	/**
	 * This is the cut score the interval limits are compared with.
	 */
	double getPassingThreshold();

	/** @return the number of answered items counted by the grade */
	int countFlaggedEntries();

	/**
	 * Below this count the grade stays the default value.
	 */
	int getMinItems();

	int getMaxItems();

	/** @return the lower limit of the confidence interval of the ability */
	double getLowerLimit();

	/** @return the upper limit of the confidence interval of the ability */
	double getUpperLimit();

	/** @return the grade while no decision can be made */
	double getDefaultValue();
}
