/*
 * Refreshes the filter icon of a WindowManagerFilterComponent whenever its watched document
 * changes, calling updateFilterIcon alike for inserts, removals and attribute changes.
 */
package vue.exam.driver.ui.components;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FilterDocumentListener implements DocumentListener {

    private final WindowManagerFilterComponent wmList;

    private FilterDocumentListener(WindowManagerFilterComponent wm) {
        this.wmList = wm;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        wmList.updateFilterIcon();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        wmList.updateFilterIcon();
    }

    @Override
    public void changedUpdate(DocumentEvent de) {
        wmList.updateFilterIcon();
    }

    /**
     * The tag argument is unused; it only gives package code access to the private constructor.
     */
    FilterDocumentListener(WindowManagerFilterComponent component, EmptyComponent tag) {
        this(component);
    }
}
