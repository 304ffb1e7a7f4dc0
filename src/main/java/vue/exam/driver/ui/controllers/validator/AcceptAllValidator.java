package vue.exam.driver.ui.controllers.validator;

import vue.exam.core.content.ContentNode;

/**
 * InputValidator which accepts all values as valid.
 */
public final class AcceptAllValidator implements InputValidator
{
	/**
	 * Constructor for creation of AcceptAllValidator.
	 */
	public AcceptAllValidator()
	{
		super();
	}
	
	/**
	 * This implementation ignores the provided <tt>node</tt>.
	 */
	@Override
	public void configure(final ContentNode node)
	{
		// nothing to do here
	}
	
	@Override
	public boolean validate(final ValidationMode mode, final String string)
	{
		return true;
	}
	
	@Override
	public ValidationHint getHint()
	{
		return null;
	}
}
