/*
 * Wraps one AppCanvas whose background is a label showing an image resolved against the
 * application base directory. isFrame chooses a FrameCanvas, otherwise a DialogCanvas is built,
 * and addTo places grid components on that canvas at their grid position for a given stage.
 */
package vue.exam.testdrive;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import vue.exam.testdrive.ui.AppCanvas;
import vue.exam.testdrive.ui.DialogCanvas;
import vue.exam.testdrive.ui.FrameCanvas;

public class CanvasWindow
{
    private AppCanvas canvas;
    public static boolean fallbackMode;

    public CanvasWindow(String icon, String title, boolean isFrame, boolean back) {
        JLabel label = new JLabel();
        label.setIcon(new ImageIcon(Application.getInstance().resolveFile(icon).getAbsolutePath()));
        // Sizing the label to the image at the origin shows the whole image as the background.
        label.setBounds(0, 0, label.getIcon().getIconWidth(), label.getIcon().getIconHeight());
        if (isFrame) {
            canvas = new FrameCanvas(title, label, back);
            if (!fallbackMode) {
                return;
            } // if
        } // if
        canvas = new DialogCanvas(title, label, back);
    } // <init>

    public void addTo(GridComponent gridComponent, int stage) {
        // The component's own grid coordinates set where it goes, and stage is passed on
        // unchanged.
        canvas.add(gridComponent.getComponent(), gridComponent.getGridX(), gridComponent.getGridY(), stage);
    } // addTo

    public void setTitle(String title) {
        canvas.setTitle(title);
    } // setTitle

    public AppCanvas getCanvas() {
        return canvas;
    } // getCanvas
}
