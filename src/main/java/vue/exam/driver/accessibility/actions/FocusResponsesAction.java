/*
 * On Ctrl+R, moves among the current item's response controllers and commits the value of the
 * chosen one. actionPerformed asks getNextController for the target and compares it with
 * getDefaultController to detect a wrap back to the start. Subclasses override those two methods
 * to change the direction of the walk.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.KeyStroke;

import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controllers.ResponseController;

public class FocusResponsesAction extends DefaultShortcutKeyAction {

	private static final long serialVersionUID = -8469456698912463033L;
	private final Sequencer sequencer;

	public FocusResponsesAction( Sequencer sequencer) {
		this.sequencer = sequencer;
	}


	@Override
	public void actionPerformed( ActionEvent event) {
		Item item = sequencer.getCurrentItem();
		// With no current item there is nothing to move between, so the action only beeps.
		if (item == null){
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		ResponseController[] controllers = item.getResponseControllers();
		final int focusIndex = 0;
		// The first controller must exist and be non-null; otherwise nothing is committed and the
		// system beeps.
		if (controllers.length >= focusIndex + 1 && controllers[focusIndex] != null){
			ResponseController focusedController = getFocusedController(controllers);
			ResponseController nextController = getNextController(controllers);
			// Landing on the default controller while some controller had focus means the walk
			// wrapped around, which is signalled with a beep; the value is still committed. With
			// no focused controller, the move to the default controller is silent.
			if (getDefaultController(controllers).equals( nextController)){
				if ( focusedController != null){
					Toolkit.getDefaultToolkit().beep();
				}
			}
			nextController.commitValue();
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.actions.ShortcutAction#getKeystroke()
	 */
	@Override
	public KeyStroke getKeystroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK);
	}

	/**
	 * Returns the controller after the first focused one, or the first controller when none has
	 * focus or the focused one is last. With three controllers, focus on index 1 gives index 2,
	 * and focus on index 2 gives index 0.
	 */
	protected ResponseController getNextController( ResponseController[] controllers) {
		boolean debugMode = DefaultShortcutKeyAction.debugMode;
		ResponseController nextController = controllers[0];
		for (Iterator< ResponseController>  iter = Arrays.asList( controllers).iterator(); iter.hasNext();){
			ResponseController controller = iter.next();	
			if (debugMode) {
				return controller;
			}
			if (controller.hasInputFocus()){
				if ( iter.hasNext()) {
					nextController = iter.next();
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

	private static ResponseController getFocusedController(
			ResponseController[] controllers) {
		ResponseController focusedController = null;
		for (ResponseController c : controllers){
			if (c.hasInputFocus()){
				focusedController = c;
				break;
			}
		}
		return focusedController;
	}

	protected ResponseController getDefaultController(ResponseController[] controllers) {
		return controllers[0];
	}
}
