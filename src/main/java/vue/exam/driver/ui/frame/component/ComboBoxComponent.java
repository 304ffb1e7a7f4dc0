/*
 * Wraps a combo box as a frame component named by the tag, with its mouse events going to the
 * shared handler and every selection going to the subclass's panel handler. The box is shown only
 * while the sequencer has a current item, and it reports itself enabled exactly when the Swing box
 * is.
 */
package vue.exam.driver.ui.frame.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * A frame component that offers a choice in a drop-down list; the chosen entry is applied by the
 * {@link PanelHandler} of the subclass.
 */
public abstract class ComboBoxComponent implements FrameComponent, PanelHandler {

	private final JComboBox comboBox = new JComboBox();
	private final Sequencer sequencer;
	private final String contextHelpKey;

	protected ComboBoxComponent(ContentEvent content, Sequencer sequencer, MouseListener mouseHandler,
			String tagName, String contextHelpKey) {
		this.sequencer = sequencer;
		this.contextHelpKey = contextHelpKey;
		comboBox.setName(tagName);
		comboBox.addMouseListener(mouseHandler);
		// The handler is fetched at each action event rather than in the constructor, so a
		// subclass may return one held in its own fields, which are not yet set while this
		// constructor runs.
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				getPanelHandler().applySelection();
			}
		});
	}

	protected abstract PanelHandler getPanelHandler();

	public JComboBox getComboBox() {
		return comboBox;
	} // getComboBox

	protected Sequencer getSequencer() {
		return sequencer;
	} // getSequencer

	@Override
	public JComponent getView() {
		return comboBox;
	} // getView

	@Override
	public boolean isEnabled() {
		return comboBox.isEnabled();
	} // isEnabled

	@Override
	public boolean isAccommodationComponent() {
		return false;
	} // isAccommodationComponent

	@Override
	public void updateAvailability(StateMachine previous, StateMachine current) {
		comboBox.setVisible(sequencer.getCurrentItem() != null);
	} // updateAvailability
}
