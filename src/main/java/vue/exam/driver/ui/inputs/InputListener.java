package vue.exam.driver.ui.inputs;

import java.util.EventListener;

/**
 * Receives the inputs given through a component.
 */
public interface InputListener extends EventListener {

	void onInputEvent(InputEvent event);
}
