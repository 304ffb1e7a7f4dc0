package vue.exam.driver.ui.frame;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import vue.exam.core.state.StateMachine;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.component.FrameComponent;

class DeliveryFrameTest {

	private static final class Panel implements FramePanel {
		final JPanel panel = new JPanel();
		boolean released;

		public Component getComponent() {
			return panel;
		}

		public void layoutPanel() {
		}

		public void release() {
			released = true;
		}
	}

	private static FrameComponent label(String text) {
		JLabel view = new JLabel(text);
		return new FrameComponent() {
			public String getTagName() {
				return text;
			}

			public String getComponentName() {
				return text;
			}

			public JComponent getView() {
				return view;
			}

			public boolean isEnabled() {
				return true;
			}

			public boolean isAccommodationComponent() {
				return false;
			}

			public void perform() {
			}

			public void updateAvailability(StateMachine previous, StateMachine current) {
			}
		};
	}

	@Test
	void opensWithPageContainerAndInformationBarThenCloses() throws Exception {
		Panel pageContainer = new Panel();
		FrameComponent ordinal = label("Item 1 of 2");
		FrameComponent time = label("Time remaining 10:00");
		DeliveryFrame frame = new DeliveryFrame(new LookAndFeelController(), pageContainer, Arrays.asList(ordinal, time));

		SwingUtilities.invokeAndWait(frame::open);

		assertTrue(frame.getFrame().isVisible());
		assertSame(frame.getFrame(), SwingUtilities.getWindowAncestor(pageContainer.panel));
		assertTrue(ordinal.getView().isShowing());
		assertTrue(time.getView().isShowing());

		SwingUtilities.invokeAndWait(frame::close);
		assertTrue(pageContainer.released);
		assertFalse(frame.getFrame().isDisplayable());
	}
}
