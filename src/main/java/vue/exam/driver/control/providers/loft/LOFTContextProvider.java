package vue.exam.driver.control.providers.loft;

import vue.exam.driver.control.providers.Provider;

/**
 * Provides the linear-on-the-fly form context of a provider node.
 */
public interface LOFTContextProvider
		extends Provider
{
	/** @return the form context of the node, or null if the node has none */
	LoftContext getContext();
}
