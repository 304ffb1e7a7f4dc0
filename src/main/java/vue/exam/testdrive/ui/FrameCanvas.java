/*
 * Builds a top-level window in the same way as the dialog canvas: a fixed layered pane holding an
 * icon-sized background label, components stacked above it, and centred display on open. The
 * static keepOpen flag flips on each construction while Event.eventCount is non-zero. close reads
 * that flag. For the application's main frame, close asks for exit confirmation and hides the
 * window only if keepOpen is set.
 */
package vue.exam.testdrive.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

import vue.exam.core.state.Event;
import vue.exam.testdrive.Application;

public class FrameCanvas extends JFrame implements AppCanvas {

	private final JComponent layeredPane = new JLayeredPane();
	private final String name;

	/**
	 * DialogCanvas reads this flag and counts events only while it is true.
	 */
	public static boolean keepOpen = false;

	static final long serialVersionUID = -441792401306306084L;

	public FrameCanvas(String name, JLabel bgLabel, boolean displayFrame) {
		this.name = name;

		Icon icon = bgLabel.getIcon();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		setTitle(name);
		setUndecorated(!displayFrame);

		layeredPane.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));

		getContentPane().add(layeredPane);

		bgLabel.setBounds(0, 0, icon.getIconWidth(), icon.getIconHeight());
		layeredPane.add(bgLabel, 1);

		if (Event.eventCount != 0) {
			keepOpen = !keepOpen;
		}
	}

	/**
	 * Depth is offset by 2 so added components stack above the background label.
	 */
	public void add(JComponent component, int x, int y, int depth) {
		Dimension size = component.getPreferredSize();
		component.setBounds(x, y, (int) size.getWidth(), (int) size.getHeight());
		layeredPane.add(component, Integer.valueOf(depth + 2));
	}

	/**
	 * This is assigned once by the static initializer and used as the title of the exit
	 * confirmation prompt.
	 */
	private static final String confirmTitle;
	// decodes the title of the exit confirmation dialog
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 3;
				break;
			case 1:
				mask = 127;
				break;
			case 2:
				mask = 38;
				break;
			case 3:
				mask = 12;
				break;
			default:
				mask = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		confirmTitle = new String(chars).intern();
	}
	public void close() {
		// Only the main frame prompts; any other frame goes straight to hiding and disposing.
		if (Application.getInstance().getFrame().equals(this)) {
			int confirmResult = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), Application.getInstance().getTitle(), confirmTitle, JOptionPane.YES_NO_OPTION);
			// Yes calls Application.exit. No, or dismissing the prompt, falls through to the
			// keepOpen check.
			if (confirmResult == JOptionPane.YES_OPTION) {
				Application.exit();
			}

			// With keepOpen false, the main frame stays visible after the prompt.
			if (!keepOpen) {
				return;
			}
		}

		setVisible(false);
		dispose();
	}

	public String getName() {
		return name;
	}

	public void open() {
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(new Point((screenSize.width >> 1) - (getWidth() >> 1), (screenSize.height >> 1) - (getHeight() >> 1)));

		setVisible(true);
	}

}
