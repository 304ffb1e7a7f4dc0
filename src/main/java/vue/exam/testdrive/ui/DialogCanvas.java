/*
 * Builds a modal dialog, owned by the application's main frame and sized to a background label's
 * icon. Callers layer components over the background with add, then show it centred with open.
 * While FrameCanvas.keepOpen is set, each construction also increments the shared
 * Event.eventCount.
 */
package vue.exam.testdrive.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import vue.exam.core.state.Event;
import vue.exam.testdrive.Application;

public class DialogCanvas extends JDialog implements AppCanvas {

	private final JComponent layeredPane = new JLayeredPane();
	private final String name;

	static final long serialVersionUID = 4909815679656929927L;

	public DialogCanvas(String name, JLabel bgLabel, boolean displayFrame) {
		super(Application.getInstance().getFrame());

		this.name = name;

		// The label must carry an icon, because its width and height set both the pane size and
		// the label bounds.
		Icon icon = bgLabel.getIcon();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setResizable(false);
		setTitle(name);
		setUndecorated(!displayFrame);

		layeredPane.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		layeredPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.white));

		getContentPane().add(layeredPane);

		bgLabel.setBounds(0, 0, icon.getIconWidth(), icon.getIconHeight());
		// The background sits on layer 1, so components added at depth 0 or more land on layer 2
		// or higher and paint above it.
		layeredPane.add(bgLabel, Integer.valueOf(1));

		if (FrameCanvas.keepOpen) {
			Event.eventCount++;
		}
	}

	public void add(JComponent component, int x, int y, int depth) {
		Dimension size = component.getPreferredSize();
		component.setBounds(x, y, (int) size.getWidth(), (int) size.getHeight());
		layeredPane.add(component, Integer.valueOf(depth + 2));
	}

	public void close() {
		setVisible(false);
		dispose();
	}

	public String getName() {
		return name;
	}

	public void open() {
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Only after pack are getWidth and getHeight final. Halving with shifts centres the
		// window: a 1920x1080 screen and an 800x600 dialog give (560, 240).
		setLocation(new Point((screenSize.width >> 1) - (getWidth() >> 1), (screenSize.height >> 1) - (getHeight() >> 1)));

		// Because the dialog is modal, this call blocks until the dialog is closed.
		setVisible(true);
	}

}
