package vue.exam.driver.control.providers.timing;

/**
 * What a timer times.
 */
public enum TimingMode
{
	/** the time of a section */
	SECTION_TIMING,
	/** the time of a review before scoring */
	PRE_SCORE_REVIEW_TIMING,
	/** the time of a review after scoring */
	POST_SCORE_REVIEW_TIMING,
	/** the time of a comment review */
	COMMENT_REVIEW_TIMING
}
