/*
 * Reports the tab selections of one dialog to a TabTracker. As a window listener, it finds the
 * tabbed pane holding the first tab when the window opens and listens to that pane until the
 * window closes. It forwards each selected tab that belongs to this dialog. If the first tab is
 * not inside a tabbed pane, only that tab is reported, once.
 */
package vue.exam.driver.ui.generation.templating.model;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vue.exam.driver.ui.dialog.Tab;

/**
 * Tells the tab tracker which tab of a dialog is selected: the one shown when the dialog opens and
 * every one the candidate selects while it is open.
 */
class TabSelectionListener extends WindowAdapter implements ChangeListener {

    private final Tab[] tabs;
    private final TabTracker tracker;
    /**
     * Set only between windowOpened and windowClosed; stateChanged relies on it being set.
     */
    private JTabbedPane pane;

    TabSelectionListener(final Tab[] tabs, final TabTracker tracker, final PositionedDialogAccess access) {
        this.tabs = tabs.clone();
        this.tracker = tracker;
    }

    @Override
    public void windowOpened(final WindowEvent e) {
        if (tabs.length == 0) {
            return;
        }
        final Component ancestor = SwingUtilities.getAncestorOfClass(JTabbedPane.class, tabs[0]);
        if (ancestor == null) {
            tracker.select(tabs[0]);
            return;
        }
        pane = (JTabbedPane) ancestor;
        pane.addChangeListener(this);
        // Reports the tab already selected on opening, for which no change event fires.
        stateChanged(null);
    } // windowOpened

    @Override
    public void windowClosed(final WindowEvent e) {
        if (pane != null) {
            pane.removeChangeListener(this);
            pane = null;
        }
    } // windowClosed

    @Override
    public void stateChanged(final ChangeEvent e) {
        final Component selected = pane.getSelectedComponent();
        for (Tab tab : tabs) {
            if (tab == selected) {
                tracker.select(tab);
            }
        }
    } // stateChanged
}
