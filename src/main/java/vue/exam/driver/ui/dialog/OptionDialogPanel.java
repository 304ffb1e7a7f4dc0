package vue.exam.driver.ui.dialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import vue.exam.core.ui.ValidatedInputSource;

/**
 * The panel that holds a dialog's content and option buttons; it tells its listeners which option was selected.
 */
public class OptionDialogPanel extends JPanel implements ActionListener {

    static final long serialVersionUID = 1L;

    /**
     * Copy-on-write lets listeners be added or removed while actionPerformed iterates, with no
     * ConcurrentModificationException.
     */
    private final List<ValidatedInputSource> listeners = new CopyOnWriteArrayList<ValidatedInputSource>();

    /** The nearest option panel that contains the component, or null. */
    public static OptionDialogPanel findPanelInAncestry(final Component component) {
        // The component itself counts when it is an option panel.
        return component instanceof OptionDialogPanel
            ? (OptionDialogPanel) component
            : (OptionDialogPanel) SwingUtilities.getAncestorOfClass(OptionDialogPanel.class, component);
    } // findPanelInAncestry

    public void registerButton(final OptionDialogButton button) {
        // Removing first means registering a button twice still notifies listeners only once per
        // press.
        button.removeActionListener(this);
        button.addActionListener(this);
    }

    /** Registers the button as the one the dialog's Enter key presses. */
    public void registerDefaultButton(final OptionDialogButton button) {
        registerButton(button);
        // The root pane is null until the panel sits in a window. The button is then registered
        // but not made the default.
        if (getRootPane() != null) {
            getRootPane().setDefaultButton(button);
        }
    } // registerDefaultButton

    public void addOptionSelectedListener(final ValidatedInputSource listener) {
        listeners.add(listener);
    }

    public void removeOptionSelectedListener(final ValidatedInputSource listener) {
        listeners.remove(listener);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Only JButtons may send actions here; any other source throws ClassCastException.
        final JButton button = (JButton) e.getSource();
        for (ValidatedInputSource listener : listeners) {
            listener.optionSelected(button);
        }
    } // actionPerformed
}
