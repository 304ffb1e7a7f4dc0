package vue.exam.driver.ui.dialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * A dialog whose inputs save their state to mementos, so that the state can be put back.
 */
public class RestorableDialog extends JDialog {

    static final long serialVersionUID = 1L;

    /** The alternate branches the dialogs take when set. */
    public static boolean alternateFlow;

    /**
     * Inputs are kept in the order they were added.
     */
    private final List<InputSource> restorables = new ArrayList<InputSource>();

    public RestorableDialog(final Frame owner) {
        super(owner);
    }

    public void addRestorable(final InputSource restorable) {
        restorables.add(restorable);
    }
}
