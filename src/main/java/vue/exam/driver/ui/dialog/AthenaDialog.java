/*
 * Builds a dialog whose real content pane stacks a title bar over a body panel. The title bar
 * holds a label that mirrors the window title and a close button; callers fill the body through
 * getContentPane. When a look-and-feel controller is given, the dialog registers with it and
 * recolours itself and its title bar on each change. Without a controller, the colour and font
 * getters fall back to black, white and the dialog's own font. setMinimizable keeps the dialog in
 * a lower corner of its owner whenever it is resized.
 */
package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;

/**
 * The base of the application's own dialogs: a title bar with a close button above the content,
 * and the colours and fonts of the look and feel.
 */
public class AthenaDialog extends RestorableDialog implements LookAndFeelListener {

    static final long serialVersionUID = 1L;

    /** The corner of the owner a minimized dialog goes to. */
    public enum MinimizeCorner {
        LOWER_LEFT, LOWER_RIGHT
    }

    protected final LookAndFeelController lookAndFeel;
    protected final ResourceContainer resources;
    /** Whether the dialog shows itself once built. */
    protected boolean visible;

    private final JPanel body = new JPanel(new BorderLayout());
    private final JPanel titleBar = new JPanel(new BorderLayout());
    private final JLabel titleLabel = new JLabel();
    private final JButton windowCloseButton = new JButton();
    private MinimizeCorner minimizeCorner;

    public AthenaDialog(final LookAndFeelController lookAndFeel, final ResourceContainer resources, final boolean resizable) {
        this(null, lookAndFeel, resources, resizable);
    }

    public AthenaDialog(final Frame owner, final LookAndFeelController lookAndFeel, final ResourceContainer resources,
            final boolean resizable) {
        // The owner may be null, as the first constructor passes.
        super(owner);
        this.lookAndFeel = lookAndFeel;
        this.resources = resources;
        setResizable(resizable);
        // The command is the enum name, so listeners can map this button back with
        // DialogButton.buttonForId.
        windowCloseButton.setActionCommand(DialogButton.WINDOW_CLOSE.name());
        titleBar.add(titleLabel, BorderLayout.CENTER);
        titleBar.add(windowCloseButton, BorderLayout.EAST);
        final JPanel frame = new JPanel(new BorderLayout());
        frame.add(titleBar, BorderLayout.NORTH);
        frame.add(body, BorderLayout.CENTER);
        // setContentPane installs the outer panel, but getContentPane below hands out the body, so
        // content added later lands under the title bar.
        setContentPane(frame);
        if (lookAndFeel != null) {
            lookAndFeel.addLookAndFeelListener(this);
        }
    }

    /** The panel below the title bar, which takes the dialog's content. */
    @Override
    public Container getContentPane() {
        // Field initializers run only after super(owner) returns, so body is still null for any
        // getContentPane call made during the superclass constructor; that call must get the real
        // pane.
        return body == null ? super.getContentPane() : body;
    }

    @Override
    public void setTitle(final String title) {
        super.setTitle(title);
        titleLabel.setText(title);
    }

    public void setTitleBarVisible(final boolean titleBarVisible) {
        titleBar.setVisible(titleBarVisible);
    }

    public void setShowCloseButton(final boolean show) {
        windowCloseButton.setVisible(show);
    }

    public JButton getWindowCloseButton() {
        return windowCloseButton;
    }

    /** Keeps the dialog in the given corner of its owner, inset by the given border. */
    public void setMinimizable(final MinimizeCorner corner, final int horizontalInset, final int verticalInset) {
        this.minimizeCorner = corner;
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                // Without an owner or a corner, the dialog keeps the position it has.
                if (getOwner() == null || minimizeCorner == null) {
                    return;
                }
                // Example for LOWER_RIGHT: an owner at x 100 with width 800, a dialog 200 wide and
                // an inset of 10 give x = 100 + 800 - 200 - 10 = 690. The y value puts the
                // dialog's bottom edge verticalInset above the owner's bottom edge.
                final int x = minimizeCorner == MinimizeCorner.LOWER_LEFT
                    ? getOwner().getX() + horizontalInset
                    : getOwner().getX() + getOwner().getWidth() - getWidth() - horizontalInset;
                setLocation(x, getOwner().getY() + getOwner().getHeight() - getHeight() - verticalInset);
            }
        });
    } // setMinimizable

    protected Color getPrimaryTextColor() {
        return lookAndFeel == null ? Color.BLACK : lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
    }

    protected Color getPrimaryBackgroundColor() {
        return lookAndFeel == null ? Color.WHITE : lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
    }

    protected Font getDefaultStatusFont() {
        return lookAndFeel == null ? getFont() : lookAndFeel.getFont(LookAndFeelController.FontCategory.MESSAGE);
    }

    @Override
    public void lookAndFeelChanged(final LookAndFeelController source) {
        setForeground(source.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
        setBackground(source.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
        // The title bar and label are separate components, so they are given the new colours by
        // hand.
        titleBar.setBackground(getBackground());
        titleLabel.setForeground(getForeground());
        repaint();
    } // lookAndFeelChanged
}
