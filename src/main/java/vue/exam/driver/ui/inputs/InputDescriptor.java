package vue.exam.driver.ui.inputs;

/**
 * An input given through a component of the view.
 */
public interface InputDescriptor {

	/**
	 * @return the input as text, as the logs show it
	 */
	String getInputAsString();
}
