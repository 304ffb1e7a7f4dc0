package vue.exam.testdrive.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import vue.exam.testdrive.ui.AppCanvas;

/**
 * Opens the canvas that its button links to.
 */
public class CanvasLinkAction extends AppAction
{
    private final AppCanvas canvas;

    public CanvasLinkAction(AbstractButton button, AppCanvas canvas) {
        super(button);
        this.canvas = canvas;
    } // CanvasLinkAction

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every click opens the same canvas, fixed when the control was built.
        canvas.open();
    } // actionPerformed
}
