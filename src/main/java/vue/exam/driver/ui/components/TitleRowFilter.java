/*
 * Acts both as a row filter and as a listener on the filter field's document: each text change
 * stores the trimmed, lower-cased text and re-sorts every JTable directly inside the window
 * manager whose sorter is a DefaultRowSorter, which makes the sorter call include again for each
 * row. A row is kept when the filter is empty or when the title taken from column 0 contains the
 * filter.
 */
package vue.exam.driver.ui.components;

import java.awt.Component;

import javax.swing.DefaultRowSorter;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import vue.exam.driver.ui.controller.windows.WindowDescriptor;

/**
 * Shows only the windows whose title holds the text of the window manager's filter field
 * (case is ignored), and filters the tables again when that text changes.
 */
final class TitleRowFilter extends RowFilter<TableModel, Integer> implements DocumentListener {

    private final WindowManagerComponent owner;

    /**
     * Already trimmed and lower-cased; empty shows every row.
     */
    private String filter = "";

    TitleRowFilter(final WindowManagerComponent owner, final Object unused) {
        this.owner = owner;
    }

    @Override
    public boolean include(final Entry<? extends TableModel, ? extends Integer> entry) {
        if (filter.length() == 0) {
            return true;
        }
        // Column 0 holds either a WindowDescriptor, whose title is used, or another value, whose
        // string form is used; a null title hides the row unless the filter is empty.
        final Object value = entry.getValue(0);
        final String title = (value instanceof WindowDescriptor) ? ((WindowDescriptor) value).getTitle() : String.valueOf(value);
        return title != null && title.toLowerCase().contains(filter);
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        filterChanged(e.getDocument());
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        filterChanged(e.getDocument());
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        filterChanged(e.getDocument());
    }

    private void filterChanged(final Document document) {
        try {
            // Example: "  Calc " becomes "calc", which matches the title "Calculator" once
            // lower-cased.
            filter = document.getText(0, document.getLength()).trim().toLowerCase();
        } catch (BadLocationException e) {
            // Unreadable text falls back to an empty filter, which shows every row.
            filter = "";
        }
        // Only direct children of the window manager are visited; tables nested in other
        // containers are not filtered again.
        for (final Component child : owner.getComponents()) {
            if (child instanceof JTable && ((JTable) child).getRowSorter() instanceof DefaultRowSorter) {
                ((DefaultRowSorter<?, ?>) ((JTable) child).getRowSorter()).sort();
            }
        }
    } // filterChanged
}
