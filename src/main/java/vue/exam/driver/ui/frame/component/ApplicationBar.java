package vue.exam.driver.ui.frame.component;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.providers.appstore.ApplicationDescriptor;
import vue.exam.driver.control.providers.appstore.ExternalApplicationButton;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The tools of the frame that open the applications of the item shown (such as the calculator): one
 * {@link ExternalApplicationButton} for each, set to the application's descriptor. A click starts the
 * application, or brings it to the front once it runs.
 */
public class ApplicationBar implements FrameComponent {

	/**
	 * No gaps, so the application buttons sit edge to edge.
	 */
	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
	private final LookAndFeelController lookAndFeelController;
	private final Sequencer sequencer;
	private final MouseListener mouseHandler;

	public ApplicationBar(LookAndFeelController lookAndFeelController, Sequencer sequencer,
			MouseListener mouseHandler, FrameComponentMediator mediator) {
		this.lookAndFeelController = lookAndFeelController;
		this.sequencer = sequencer;
		this.mouseHandler = mouseHandler;
		panel.setOpaque(false);
		// The mediator calls isEnabled() before each item to show or hide the bar.
		mediator.connect(this);
	}

	@Override
	public String getTagName() {
		return FrameComponentTag.APPLICATION_BAR.getTagName();
	} // getTagName

	@Override
	public String getComponentName() {
		return getTagName();
	} // getComponentName

	@Override
	public JComponent getView() {
		return panel;
	} // getView

	/** Sets the buttons to the applications of the item shown; the bar is enabled where it offers any. */
	@Override
	public boolean isEnabled() {
		// Every call rebuilds the buttons from the current item, so new buttons replace the old.
		// With no item the bar stays empty and disabled.
		panel.removeAll();
		Item item = sequencer.getCurrentItem();
		if (item != null) {
			for (Application application : item.getApplications()) {
				panel.add(createButton(application));
			}
		}
		// Revalidated after the rebuild so the bar's layout takes the new buttons.
		panel.revalidate();
		return panel.getComponentCount() > 0;
	} // isEnabled

	private ExternalApplicationButton createButton(final Application application) {
		ApplicationDescriptor descriptor = application.getDescriptor();
		ExternalApplicationButton button = new ExternalApplicationButton(lookAndFeelController);
		button.setApplicationDescriptor(descriptor);
		button.setText(descriptor.getLabel());
		button.setToolTipText(descriptor.getTooltip());
		button.setIcon(descriptor.getIcon());
		button.setRolloverIcon(descriptor.getActiveIcon());
		// setMnemonic takes a primitive, so a null mnemonic would throw when unboxed; a descriptor
		// without one leaves the button with none.
		if (descriptor.getMnemonic() != null) {
			button.setMnemonic(descriptor.getMnemonic());
		}
		button.addMouseListener(mouseHandler);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// A running application is brought to the front rather than started a second time.
				if (application.isAlive()) {
					application.toFront();
				} else {
					application.start();
				}
			}
		});
		return button;
	} // createButton

	@Override
	public boolean isAccommodationComponent() {
		return false;
	} // isAccommodationComponent

	/** Opens the first application of the item shown. */
	@Override
	public void perform() {
		// isEnabled() rebuilds the buttons first, so component 0 is the first application of the
		// current item. doClick fires the listener as a user's click would.
		if (isEnabled()) {
			((ExternalApplicationButton) panel.getComponent(0)).doClick();
		}
	} // perform

	@Override
	public void updateAvailability(StateMachine previous, StateMachine current) {
		// Also rebuilds the buttons, as isEnabled() does.
		panel.setVisible(isEnabled());
	} // updateAvailability
}
