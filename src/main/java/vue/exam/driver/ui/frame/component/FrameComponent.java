package vue.exam.driver.ui.frame.component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import vue.exam.core.state.StateMachine;

/**
 * A component of the delivery frame's information bar or tool bar.
 */
public interface FrameComponent {

	/**
	 * Either a FrameComponentTag name or, for markup buttons, the markup action's name.
	 */
	String getTagName();

	String getComponentName();

	JComponent getView();

	/**
	 * FrameComponentMediator shows only the components that are enabled before each item.
	 */
	boolean isEnabled();

	boolean isAccommodationComponent();

	/** Does what clicking the component does. */
	void perform();

	/** Shows or hides the component as the state of the delivery changes. */
	void updateAvailability(StateMachine previous, StateMachine current);

	/** Runs the task on the event dispatch thread once the events now pending are handled. */
	default void invoke(Runnable task) {
		SwingUtilities.invokeLater(task);
	}
}
