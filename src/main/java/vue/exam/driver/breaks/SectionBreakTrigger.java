package vue.exam.driver.breaks;

/**
 * Where a section break is taken.
 */
public enum SectionBreakTrigger
{
	/** before the section starts */
	AT_START,
	/** after the section ends */
	AT_END
}
