/*
 * Makes an image toggle button whose ToggleAction listens for clicks, with its icons resolved
 * through Application.resolveFile and grid coordinates parsed from text. bindTo passes another
 * grid component's Swing component to the action, so one toggle can be linked to other controls on
 * the same canvas.
 */
package vue.exam.testdrive;

import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

import vue.exam.testdrive.actions.AppAction;
import vue.exam.testdrive.actions.ToggleAction;

public class ToggleControl implements ActionComponent, GridComponent
{
    private final JToggleButton button = new JToggleButton();
    /**
     * This initializer runs after the button field because fields initialize in declaration order,
     * so the action always gets a real button.
     */
    private final ToggleAction action = new ToggleAction(button);
    private final int gridX;
    private final int gridY;

    public ToggleControl(String icon, String rollover, String selected, String gridx, String gridy, boolean visible) {
        button.setIcon(new ImageIcon(Application.getInstance().resolveFile(icon).getAbsolutePath()));
        button.setRolloverIcon(new ImageIcon(Application.getInstance().resolveFile(rollover).getAbsolutePath()));
        button.setSelectedIcon(new ImageIcon(Application.getInstance().resolveFile(selected).getAbsolutePath()));
        // The pressed state reuses the selected image, so a press looks like the on state.
        button.setPressedIcon(button.getSelectedIcon());
        button.addActionListener(action);
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setContentAreaFilled(false);
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        button.setVisible(visible);
        // parseInt throws NumberFormatException for text that is not an integer, which stops the
        // control from being built.
        gridX = Integer.parseInt(gridx);
        gridY = Integer.parseInt(gridy);
    } // <init>

    public void bindTo(GridComponent other) {
        // Hands over only the other component's Swing component; what the link does is up to
        // ToggleAction.
        action.bindTo(other.getComponent());
    } // bindTo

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
