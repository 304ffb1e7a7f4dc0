package vue.exam.driver.control.providers.eligibility;

/**
 * Why content is excluded from selection.
 */
public enum Exclusion
{
	/** the content is an enemy of selected content */
	ENEMY,
	/** the content was selected already */
	SELECTED
}
