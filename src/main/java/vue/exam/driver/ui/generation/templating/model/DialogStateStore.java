package vue.exam.driver.ui.generation.templating.model;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

import vue.exam.driver.ui.dialog.Tab;

/**
 * Keeps, by dialog title, the size and place a tabbed dialog was closed at and the tab that was
 * selected then, so that the dialog opens again as the candidate left it.
 */
public class DialogStateStore {

    /** The size and place a dialog was closed at. */
    public static final class SavedState {
        private final Dimension size;
        private final Point location;

        SavedState(final Dimension size, final Point location) {
            this.size = size;
            this.location = location;
        }

        public Dimension getSize() {
            return size;
        }

        public Point getLocation() {
            return location;
        }
    }

    private static final Logger LOG = Logger.getLogger(DialogStateStore.class);

    private final Map<String, SavedState> states = new HashMap<String, SavedState>();
    private final Map<String, String> selectedTabs = new HashMap<String, String>();
    private final Map<String, Tab> tabs = new HashMap<String, Tab>();

    /** The state the dialog of the title was closed at, or null. */
    public synchronized SavedState loadState(final String title) {
        return states.get(title);
    } // loadState

    /** Keeps the tab by its identity, for its selection to be put back. */
    public synchronized void register(final Tab tab) {
        tabs.put(tab.getIdentity(), tab);
    } // register

    /** Selects the tab that was selected when the dialog of the title was closed, if the pane holds it. */
    public synchronized void restoreSelection(final String title, final JTabbedPane pane) {
        // For a title with no saved selection, the lookup is by a null identity, which HashMap
        // allows.
        final Tab tab = tabs.get(selectedTabs.get(title));
        // A tab registered for another dialog is skipped here. setSelectedComponent throws for a
        // component the pane does not hold.
        if (tab != null && pane.indexOfComponent(tab) >= 0) {
            pane.setSelectedComponent(tab);
        }
    } // restoreSelection

    /** Saves the size, place and selected tab of the dialog under the title when it is closed. */
    public void track(final String title, final JDialog dialog, final JTabbedPane pane, final Tab[] dialogTabs) {
        // Saving on both events covers a dialog closed from its frame (closing) and one disposed
        // by code (closed). The second save overwrites the first with the same values.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                save(title, dialog, pane, dialogTabs);
            }

            @Override
            public void windowClosed(final WindowEvent e) {
                save(title, dialog, pane, dialogTabs);
            }
        });
    } // track

    /**
     * Synchronized like the readers, because the listener and the loaders share the maps.
     */
    private synchronized void save(final String title, final JDialog dialog, final JTabbedPane pane,
            final Tab[] dialogTabs) {
        states.put(title, new SavedState(dialog.getSize(), dialog.getLocation()));
        // Without a pane only size and place are saved. A selection saved earlier for the title
        // stays.
        if (pane != null) {
            final Component selected = pane.getSelectedComponent();
            for (Tab tab : dialogTabs) {
                // Matched by identity. A selected component that is not one of dialogTabs leaves
                // the earlier saved selection in place.
                if (tab == selected) {
                    selectedTabs.put(title, tab.getIdentity());
                }
            }
        }
        LOG.debug(title);
    } // save
}
