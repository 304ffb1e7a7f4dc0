package vue.exam.driver.control.providers;

/**
 * Base of the providers: keeps the provider type and the provider node, and loads the provider through its hooks
 * when it is applied.
 */
public abstract class BaseServiceProvider
		implements Provider
{
	/** The type under which this provider is kept. */
	private final Class<? extends Provider> providerType;
	/** The provider node this provider is attached to. */
	private ProviderNode providerNode;
	/** True once the provider was applied. */
	private boolean initialized;
	/** True once the sequence was built or its build begun. */
	private boolean built;
	/** The failure of the build, thrown again on every later use. */
	private RuntimeException buildFailure;

	/**
	 * Constructs a provider of this type.
	 * @param providerType the type under which the provider is kept
	 */
	protected BaseServiceProvider(Class<? extends Provider> providerType)
	{
		if (providerType == null)
			throw new IllegalArgumentException("providerType is null");
		this.providerType = providerType;
	}

	@Override
	public Class<? extends Provider> getProviderType()
	{
		// Returns getServiceType(), not the field, so a subclass that overrides getServiceType
		// also changes the type reported here.
		return getServiceType();
	}

	/**
	 * Returns the type under which this provider is kept.
	 * @return the provider type
	 */
	public Class<? extends Provider> getServiceClass()
	{
		return providerType;
	}

	@Override
	public Provider attach(ProviderNode node)
	{
		if (node == null)
			throw new IllegalArgumentException("node is null");
		// A later attach replaces the node. Returning this lets attach and apply be chained.
		providerNode = node;
		return this;
	}

	@Override
	public void apply()
	{
		// Apply requires attach first, because the hooks read the provider node.
		if (providerNode == null)
			throw new IllegalStateException("provider is not attached");
		// Set before the hooks run, so a hook may call checkInitialized. A hook that throws still
		// leaves the provider marked initialized, and the later hooks are not run.
		initialized = true;
		initialize();
		load();
		loadNodeSettings();
		initEngines();
		initHandlers();
		execute();
	} // apply

	/** Hook run when the provider is applied. */
	protected void initialize()
	{
	}

	/** Hook run when the provider is applied. */
	protected void load()
	{
	}

	/** Hook run when the provider is applied. */
	protected void loadNodeSettings()
	{
	}

	/** Hook run when the provider is applied. */
	protected void initEngines()
	{
	}

	/** Hook run when the provider is applied. */
	protected void initHandlers()
	{
	}

	/** Hook run when the provider is applied. */
	protected void execute()
	{
	}

	/** Builds the sequence of the provider; run once, on first use. */
	protected void buildSequence()
	{
	}

	/**
	 * Builds the sequence of this provider if it was not built yet; a build that failed fails again.
	 */
	protected final void ensureBuilt()
	{
		// A failed build is kept and thrown again on every later call, so buildSequence is never
		// retried.
		if (buildFailure != null)
			throw buildFailure;
		if (!built)
		{
			// Set before the build, so a call that re-enters from buildSequence returns at once
			// instead of building twice.
			built = true;
			try
			{
				buildSequence();
			}
			catch (RuntimeException e)
			{
				buildFailure = e;
				throw e;
			}
		}
	} // ensureBuilt

	/**
	 * Returns the provider node this provider is attached to.
	 * @return the provider node
	 */
	public ProviderNode getProviderNode()
	{
		return providerNode;
	}

	/**
	 * Returns the provider node this provider is attached to.
	 * @return the provider node
	 */
	protected final ProviderNode getOwner()
	{
		return providerNode;
	}

	/**
	 * Returns the provider node this provider is attached to.
	 * @return the provider node
	 */
	protected final ProviderNode providerNode()
	{
		return providerNode;
	}

	/**
	 * Throws if the provider was not applied yet.
	 */
	protected void checkInitialized()
	{
		if (!initialized)
			throw new IllegalStateException("provider is not initialized");
	}

	/**
	 * Throws if the provider was not applied yet.
	 */
	protected final void ensureInitialized()
	{
		checkInitialized();
	}

	/**
	 * Returns the provider node this provider is attached to.
	 * @return the provider node
	 */
	protected final ProviderNode getNode()
	{
		return providerNode;
	}

	/**
	 * Returns the name of this service.
	 * @return the class name of this provider
	 */
	public String getServiceName()
	{
		return getClass().getName();
	}

	/**
	 * Returns the name of this provider.
	 * @return the class name of this provider
	 */
	public String getProviderName()
	{
		return getClass().getName();
	}

	/**
	 * Returns the class name of this provider.
	 * @return the class name of this provider
	 */
	public String getClassName()
	{
		return getClass().getName();
	}

	/**
	 * Returns the type of this service.
	 * @return the provider type
	 */
	public Class getServiceType()
	{
		return providerType;
	}
}
