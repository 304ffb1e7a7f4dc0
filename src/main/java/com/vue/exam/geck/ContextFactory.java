package com.vue.exam.geck;

/**
 * Makes the contexts that build forms.
 */
public final class ContextFactory
{
	/**
	 * The private constructor keeps this class from being instantiated; use the static method.
	 */
	private ContextFactory()
	{
	}

	/** @return a new context */
	public static Context makeContext()
	{
		return new Context();
	}
}
