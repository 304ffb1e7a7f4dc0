package vue.exam.core.script.api;

/**
 * The Interface ImmutableExam.
 */
public interface ImmutableExam 
	extends Scriptable 
{
	/**
	 * Gets the client id.
	 *
	 * @return the client id
	 */
	int getClientId();
	
	/**
	 * Gets the client name.
	 *
	 * @return the client name
	 */
	String getClientName();
	
	/**
	 * Gets the scorereport number.
	 *
	 * @return the scorereport number
	 */
	String getClientScoreReportNumber();
	
	/**
	 * Gets the exam version ID.
	 *
	 * @return the exam version ID
	 */
	Integer getExamVersionID();
	
	/**
	 * Gets the language code.
	 *
	 * @return the language code
	 */
	String getLanguageCode();
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	String getName();
	
	/**
	 * Gets the registration id.
	 *
	 * @return the registration id
	 */
	@Deprecated
	String getRegistrationID();
	
	/**
	 * Gets the series code.
	 *
	 * @return the series code
	 */
	String getSeriesCode();
	
	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	String getTitle();
	
	/**
	 * Gets the version.
	 *
	 * @return the version
	 */
	String getVersion();
	
	/**
	 * Checks if is left to right.
	 *
	 * @return true, if is left to right
	 */
	boolean isLeftToRight();
}
