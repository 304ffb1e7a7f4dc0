package vue.exam.driver.ui.swing.component;

import javax.swing.JPanel;

/**
 * A panel of the themed look.
 */
public class GradientPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The directions a gradient runs in. */
    public enum Orientation {
        HORIZONTAL,
        VERTICAL;

        /** Debug flag read by the themed tab UI; it installs its colors normally while it is false. */
        public static boolean flag;
    }
}
