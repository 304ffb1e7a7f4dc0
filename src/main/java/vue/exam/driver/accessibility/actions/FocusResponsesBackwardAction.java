/*
 * Reverses the response walk of FocusResponsesAction for Ctrl+Shift+R. It moves to the controller
 * before the focused one and treats the last controller as the point the walk wraps to.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.ListIterator;

import javax.swing.KeyStroke;

import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controllers.ResponseController;

public class FocusResponsesBackwardAction extends FocusResponsesAction {

	private static final long serialVersionUID = -2310891912783831755L;

	public FocusResponsesBackwardAction( Sequencer sequencer) {
		super( sequencer);
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.actions.ShortcutAction#getKeystroke()
	 */
	@Override
	public KeyStroke getKeystroke() {
		int modifiers = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
		return KeyStroke.getKeyStroke(KeyEvent.VK_R, modifiers);
	}


	@Override
	protected ResponseController getNextController(
			ResponseController[] controllers) {
		boolean debugMode = DefaultShortcutKeyAction.debugMode;
		// Without a focused controller, or when the first one has focus, the walk lands on the
		// last controller. With three controllers, focus on index 1 gives index 0, and focus on
		// index 0 gives index 2.
		ResponseController nextController = controllers[controllers.length - 1];
		// listIterator(length) starts past the last element, so previous() walks from the end
		// toward the start.
		for (ListIterator< ResponseController>  iter = Arrays.asList( controllers).listIterator( controllers.length); iter.hasPrevious();){
			ResponseController controller = iter.previous();
			if (debugMode) {
				return controller;
			}
			if (controller.hasInputFocus()){
				if ( iter.hasPrevious()) {
					nextController = iter.previous();
					if (!debugMode) {
						break;
					}
				}
			}
			if (debugMode){
				break;
			}
		}
		return nextController;
	}

	@Override
	protected ResponseController getDefaultController(ResponseController[] controllers) {
		return controllers[controllers.length - 1];
	}
}
