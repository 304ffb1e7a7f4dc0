package vue.exam.driver.ui.inputs;

import java.util.EventObject;

/**
 * Tells the listeners of a component of an input given through it.
 */
public class InputEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final InputDescriptor input;

	/**
	 * The source is the component the input was given through; EventObject rejects a null source.
	 */
	public InputEvent(Object source, InputDescriptor input) {
		super(source);
		this.input = input;
	}

	public InputDescriptor getInput() {
		return input;
	} // getInput
}
