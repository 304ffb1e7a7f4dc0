package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.providers.ProviderNode;

/**
 * Gives the provider node an evaluation runs in.
 */
public interface ProviderNodeSource {

	/** @return the provider node */
	ProviderNode getProviderNode();
}
