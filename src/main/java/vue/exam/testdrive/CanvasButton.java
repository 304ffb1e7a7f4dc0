/*
 * Makes an image-only button that, when clicked, runs a CanvasLinkAction aimed at the given
 * canvas. Its three icon names are resolved through Application.resolveFile, so a missing image
 * makes the constructor throw. The grid coordinates come in as text and are parsed once, for the
 * window that places the button.
 */
package vue.exam.testdrive;

import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

import vue.exam.testdrive.actions.AppAction;
import vue.exam.testdrive.actions.CanvasLinkAction;
import vue.exam.testdrive.ui.AppCanvas;

public class CanvasButton implements ActionComponent, GridComponent
{
    private final JButton button = new JButton();
    private final AppAction action;
    private final int gridX;
    private final int gridY;

    public CanvasButton(String icon, String rollover, String selected, String gridx, String gridy, AppCanvas canvas,
        boolean visible)
    {
        // The action gets the button and the target canvas before it is registered as the click
        // listener.
        action = new CanvasLinkAction(button, canvas);
        button.setIcon(new ImageIcon(Application.getInstance().resolveFile(icon).getAbsolutePath()));
        button.setRolloverIcon(new ImageIcon(Application.getInstance().resolveFile(rollover).getAbsolutePath()));
        button.setSelectedIcon(new ImageIcon(Application.getInstance().resolveFile(selected).getAbsolutePath()));
        // The pressed look reuses the selected image, so only three files are needed.
        button.setPressedIcon(button.getSelectedIcon());
        button.addActionListener(action);
        // Turning off the border, opacity and content fill leaves only the icon visible over the
        // window background.
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setContentAreaFilled(false);
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        button.setVisible(visible);
        // parseInt throws NumberFormatException for non-integer text; "3" gives column 3.
        gridX = Integer.parseInt(gridx);
        gridY = Integer.parseInt(gridy);
    } // <init>

    @Override
    public AppAction getAction() {
        return action;
    } // getAction

    @Override
    public JComponent getComponent() {
        return button;
    } // getComponent

    @Override
    public int getGridX() {
        return gridX;
    } // getGridX

    @Override
    public int getGridY() {
        return gridY;
    } // getGridY
}
