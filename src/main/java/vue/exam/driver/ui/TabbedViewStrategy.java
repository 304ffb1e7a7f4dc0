/*
 * Combines the page's fully displayed state with whether its tab was ever selected. Selection is
 * learned from a change listener that the constructor registers on the tabbed pane, and release
 * removes that listener. Once the tab has been selected, the flag stays set even after another tab
 * is chosen.
 */
package vue.exam.driver.ui;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vue.exam.driver.ui.components.ContentBlock;

/**
 * A page on a tab is viewed completely once its tab was selected and all of the page was displayed.
 */
public class TabbedViewStrategy implements ViewCompletelyStrategy, ChangeListener {

    private final ContentBlock page;
    private final Component tab;
    private final JTabbedPane tabbedPane;
    private boolean selected;

    public TabbedViewStrategy(final ContentBlock page, final Component tab, final JTabbedPane tabbedPane) {
        this.page = page;
        this.tab = tab;
        this.tabbedPane = tabbedPane;
        // Starts from the current selection, since the listener only reports later changes.
        this.selected = tabbedPane.getSelectedComponent() == tab;
        tabbedPane.addChangeListener(this);
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        // The flag is only ever set here, never cleared.
        if (tabbedPane.getSelectedComponent() == tab) {
            selected = true;
        }
    }

    @Override
    public boolean isCompletelyViewed() {
        return selected && page.isFullyDisplayed();
    }

    @Override
    public void release() {
        tabbedPane.removeChangeListener(this);
    }
}
