package vue.exam.driver.ui.frame;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.accessibility.ShortcutRegistrar;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.component.FrameComponent;

/**
 * The window of the delivery: the frame panel (the page container) in its centre and the
 * information bar of frame components (item ordinal, time remaining and the rest) above it,
 * on the screen that the look and feel names, with the driver's shortcut keys bound to its window.
 */
public class DeliveryFrame {

	private static final Category LOG = Logger.getLogger(DeliveryFrame.class);

	private final LookAndFeelController lookAndFeelController;
	private final FramePanel framePanel;
	private final List<FrameComponent> frameComponents;
	private final JFrame frame;
	private final ShortcutRegistrar shortcutRegistrar;
	private final JPanel informationBar = new JPanel(new FlowLayout(FlowLayout.LEADING));

	public DeliveryFrame(LookAndFeelController lookAndFeelController, FramePanel framePanel,
			List<FrameComponent> frameComponents, JFrame frame, ShortcutRegistrar shortcutRegistrar) {
		this.lookAndFeelController = lookAndFeelController;
		this.framePanel = framePanel;
		// Copied, so later changes to the caller's list don't change the information bar.
		this.frameComponents = new ArrayList<FrameComponent>(frameComponents);
		this.frame = frame;
		this.shortcutRegistrar = shortcutRegistrar;
		// The window's own close button does nothing; the window ends only through close().
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
	}

	/** Lays out the frame and shows it over the whole screen. */
	public void open() {
		informationBar.setBackground(lookAndFeelController.getPanelBackground());
		for (FrameComponent component : frameComponents) {
			informationBar.add(component.getView());
		}
		frame.getContentPane().add(informationBar, BorderLayout.NORTH);
		frame.getContentPane().add(framePanel.getComponent(), BorderLayout.CENTER);
		// The modeless set of shortcut keys is bound to this window.
		shortcutRegistrar.addAllShortcutKeys(frame, shortcutRegistrar.getShortcutBinding(Dialog.ModalityType.MODELESS));
		// These bounds are in virtual-desktop coordinates, so a second screen to the right may
		// start at x=1920 rather than 0.
		Rectangle bounds = lookAndFeelController.getGraphicsDevice().getDefaultConfiguration().getBounds();
		frame.setBounds(bounds);
		frame.setVisible(true);
		// Logs the bounds as actually applied once the frame is shown.
		LOG.info(frame.getBounds());
	} // open

	/** Releases the frame panel and closes the window. */
	public void close() {
		// The panel is released while its window still exists, then the window is disposed.
		framePanel.release();
		frame.dispose();
	} // close

	public JFrame getFrame() {
		return frame;
	} // getFrame
}
