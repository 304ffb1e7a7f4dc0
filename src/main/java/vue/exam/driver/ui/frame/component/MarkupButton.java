package vue.exam.driver.ui.frame.component;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;

import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.MarkupController2;
import vue.exam.driver.ui.markup.HighlightMarkupAction;
import vue.exam.driver.ui.markup.MarkupAction;
import vue.exam.driver.ui.markup.StrikethroughMarkupAction;

/**
 * A tool of the frame that marks the text the candidate selected up with its markup action (highlight,
 * strike through, remove one of them), through the markup controller. It is shown where the item shown enables
 * the markup that its action adds or removes.
 */
public class MarkupButton implements FrameComponent {

	private final JButton button = new JButton();
	private final MarkupAction action;
	private final MarkupController2 markupController;
	private final Sequencer sequencer;

	public MarkupButton(MarkupAction action, MarkupController2 markupController, Sequencer sequencer,
			MouseListener mouseHandler, FrameComponentMediator mediator) {
		this.action = action;
		this.markupController = markupController;
		this.sequencer = sequencer;
		button.setName(getComponentName());
		button.setText(action.getMarkupActionName());
		// A click then leaves the keyboard focus on the content where the text is selected.
		button.setFocusable(false);
		button.addMouseListener(mouseHandler);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Runs through perform(), so a click rechecks isEnabled() before marking.
				perform();
			}
		});
		mediator.connect(this);
	}

	@Override
	public String getTagName() {
		return action.getMarkupActionName();
	} // getTagName

	@Override
	public String getComponentName() {
		return action.getMarkupActionName();
	} // getComponentName

	@Override
	public JComponent getView() {
		return button;
	} // getView

	/** Whether the item shown enables the markup that the action adds or removes (the markup it collides with). */
	@Override
	public boolean isEnabled() {
		Item item = sequencer.getCurrentItem();
		// && binds tighter than ||, so each markup kind is tested only against its own item flag.
		return item != null
				&& (item.isTextHighlightingEnabled() && action.collidesWithMarkupAction(new HighlightMarkupAction(Color.BLACK))
				|| item.isTextStrikethroughEnabled() && action.collidesWithMarkupAction(new StrikethroughMarkupAction()));
	} // isEnabled

	@Override
	public boolean isAccommodationComponent() {
		return false;
	} // isAccommodationComponent

	@Override
	public void perform() {
		// Rechecked, since the item may have changed since the button was shown.
		if (isEnabled()) {
			markupController.markSelection(action);
		}
	} // perform

	@Override
	public void updateAvailability(StateMachine previous, StateMachine current) {
		button.setVisible(isEnabled());
	} // updateAvailability
}
