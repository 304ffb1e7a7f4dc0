package vue.exam.driver.control.items;

import com.vue.exam.module.ui.ResponseDescriptor;

import vue.exam.driver.ui.inputs.PluginResponseInput;

/**
 * Builds the descriptor of the inputs of one type that a plugin component reports.
 */
public interface ResponseHandler {

	/**
	 * The input type this handler builds descriptors for.
	 */
	String getHandledType();

	ResponseDescriptor createDescriptor(PluginResponseInput input);
}
