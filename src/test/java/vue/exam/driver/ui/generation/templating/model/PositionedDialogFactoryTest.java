/*
 * Opens a tabbed dialog through PositionedDialogFactory, then moves and resizes it, switches its
 * tab and closes it. It then opens the dialog again from the same factory and pane. The model is
 * built with a DialogStateStore. The second dialog must take its bounds and tab from the first
 * dialog's close, not from the placement.
 */
package vue.exam.driver.ui.generation.templating.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.vue.core.ui.screen.ScreenDimension;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.components.ComponentProvider;
import vue.exam.driver.ui.components.ContentView;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.Tab;

class PositionedDialogFactoryTest {

	/**
	 * Creates no components and registers nothing, which is enough to build tab views that this
	 * test only selects.
	 */
	private static final ComponentProvider NO_COMPONENTS = new ComponentProvider() {
		public ExamContentComponent createComponent(ContentNode contentNode) {
			return null;
		}

		public void reset() {
		}

		public void register(ExamContentComponent component) {
		}
	};

	/**
	 * Wraps a ROW content node of the given name in a Tab, with the four remaining ContentView
	 * arguments null.
	 */
	private static Tab tab(final String name) {
		return new Tab(new ContentView(new ContentNode(NodeType.ROW, name), NO_COMPONENTS, null, null, null, null));
	}

	/** A tabbed dialog opens as placed first, and again at the size, place and tab it was closed with. */
	@Test
	void reopenedDialogKeepsTheSizePlaceAndTabItWasClosedWith() {
		JFrame owner = new JFrame();
		AppLog dialogs = new AppLog(owner);
		Tab first = tab("first");
		Tab second = tab("second");
		JTabbedPane pane = new JTabbedPane();
		pane.addTab("1", first);
		pane.addTab("2", second);
		DialogPlacement placement = new DialogPlacement(new DialogPlacement.Extent(50, 50, true),
				new DialogPlacement.Extent(100, 100, true), false, true, SwingConstants.LEFT, SwingConstants.TOP);
		TabbedDialogModel<Object> model = new TabbedDialogModel<Object>(dialogs, false, "exhibits", placement,
				new DialogStateStore(), first, second) {
			@Override
			public void applyResult(Object component) {
			}
		};
		PositionedDialogFactory factory = new PositionedDialogFactory(model,
				(frame, holder, appLog) -> new RestorableDialog(frame), null);

		RestorableDialog dialog = factory.createDialog(owner, pane, dialogs);
		ScreenDimension screen = dialogs.getScreenDimension();
		// The first open has no earlier state, so its size comes from the placement: half the
		// screen's width and half its height, e.g. 960 by 540 on a 1920 by 1080 screen.
		assertEquals(new Dimension(screen.getWidth() / 2, screen.getHeight() / 2), dialog.getSize());

		pane.setSelectedComponent(second);
		dialog.setBounds(40, 30, 300, 200);
		// dispatchEvent handles WINDOW_CLOSING at once on this thread, so whatever the close
		// records exists before the second open.
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		// Moving back to the first tab means the assertion below can only pass if the reopened
		// dialog restores the second tab itself.
		pane.setSelectedComponent(first);
		RestorableDialog again = factory.createDialog(owner, pane, dialogs);

		assertEquals(new Point(40, 30), again.getLocation());
		assertEquals(new Dimension(300, 200), again.getSize());
		assertSame(second, pane.getSelectedComponent());
		// Both dialogs and the owner are disposed, so no window outlives the test.
		dialog.dispose();
		again.dispose();
		owner.dispose();
	}
}
