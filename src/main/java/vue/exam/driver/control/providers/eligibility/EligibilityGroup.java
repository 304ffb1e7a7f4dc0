package vue.exam.driver.control.providers.eligibility;

/**
 * A content name with the exclusion recorded for it; without an exclusion the content is removed.
 */
public final class EligibilityGroup
{
	/** The content name. */
	private final String contentName;
	/** The exclusion, or null for a removal. */
	private final Exclusion exclusion;

	/**
	 * Constructs a group.
	 * @param contentName the content name
	 * @param exclusion the exclusion, or null for a removal
	 */
	public EligibilityGroup(String contentName, Exclusion exclusion)
	{
		// Only the name is required; a null exclusion is allowed and means the content is removed.
		if (contentName == null)
			throw new IllegalArgumentException("contentName is null");
		this.contentName = contentName;
		this.exclusion = exclusion;
	}

	/** @return the content name */
	public String getContentName()
	{
		return contentName;
	}

	/** @return the identity of the content (its name) */
	public String getIdentity()
	{
		// The same value as the content name; a group has no other identity.
		return contentName;
	}

	/** @return the exclusion, or null for a removal */
	public Exclusion getExclusion()
	{
		return exclusion;
	}
}
