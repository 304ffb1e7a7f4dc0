/*
 * Read-only exam view for scripts over a ProviderContext. Most getters call getExamInfo() on every
 * call, so they reflect whatever exam info the context holds at that moment. Title and version
 * come straight from the context itself. If getExamInfo() returns null, each getter that uses it
 * throws NullPointerException.
 */
package vue.exam.core.script.api;

import vue.exam.driver.control.providers.ProviderContext;

public final class ImmutableExamImpl 
	implements ImmutableExam
{
	private final ProviderContext proxy;
	private static final String message; 
	
	static 
	{
		message = "".intern();
	}
	public ImmutableExamImpl(final ProviderContext proxy) 
	{
		// The null check at construction lets every getter dereference the proxy without checking
		// again.
		if (proxy == null)
			throw new IllegalArgumentException(message);
		
		this.proxy = proxy;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#getClientId()
	 */
	@Override
	public int getClientId()
	{
		return this.proxy.getExamInfo().getClientId();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#getClientName()
	 */
	@Override
	public String getClientName()
	{
		return this.proxy.getExamInfo().getClientName();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#getClientScoreReportNumber()
	 */
	@Override
	public String getClientScoreReportNumber() 
	{
		return this.proxy.getExamInfo().getClientScoreReportNumber();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#getExamVersionID()
	 */
	@Override
	public Integer getExamVersionID()
	{
		return this.proxy.getExamInfo().getExamVersionID();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#getLanguageCode()
	 */
	@Override
	public String getLanguageCode() 
	{
		return this.proxy.getExamInfo().getLanguageCode();		
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#getName()
	 */
	@Override
	public String getName() 
	{
		return this.proxy.getExamInfo().getName();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#getRegistrationID()
	 */
	@Override
	public String getRegistrationID()
	{
		// String.valueOf turns the registration ID into text whatever its type. A null object
		// reference would become the four-character string "null" instead of a null result.
		return String.valueOf(this.proxy.getExamInfo().getRegistrationID());
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#getSeriesCode()
	 */
	@Override
	public String getSeriesCode()
	{
		return this.proxy.getExamInfo().getSeriesCode();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#getTitle()
	 */
	@Override
	public String getTitle() 
	{
		// Unlike most getters, this reads from the context directly and skips the exam info.
		return this.proxy.getTitle();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#getVersion()
	 */
	@Override
	public String getVersion()
	{
		return this.proxy.getVersion();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableExam#isLeftToRight()
	 */
	@Override
	public boolean isLeftToRight()
	{
		return this.proxy.getExamInfo().isLeftToRight();
	}
}
