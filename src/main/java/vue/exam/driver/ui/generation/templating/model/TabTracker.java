package vue.exam.driver.ui.generation.templating.model;

import java.util.LinkedHashSet;
import java.util.Set;

import vue.exam.driver.ui.dialog.Tab;

/**
 * Keeps the identities of the tabs of a dialog that the candidate has had selected.
 */
public class TabTracker {

    /**
     * Each identity is kept once, in the order it was first selected.
     */
    private final Set<String> selected = new LinkedHashSet<String>();

    public synchronized void select(final Tab tab) {
        selected.add(tab.getIdentity());
    } // select
}
