/*
 * Table model over a private copy of the entries array, so later changes to the caller's array do
 * not alter the rows, though the entries themselves are shared. Columns follow the declaration
 * order of NavigatorEntry.
 */
package vue.exam.driver.ui.generation.templating.model;

import javax.swing.table.AbstractTableModel;

import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.dialog.table.NavigatorEntry;

/**
 * The rows of the navigator (review) table: one per item shown, with its ordinal, status and flags,
 * in the columns that {@link NavigatorEntry} names.
 */
public class NavigatorModel extends AbstractTableModel {

    static final long serialVersionUID = 1L;

    private static final NavigatorEntry[] COLUMNS = NavigatorEntry.values();

    private ItemJournalEntry[] entries = new ItemJournalEntry[0];

    public void setEntries(final ItemJournalEntry[] entries) {
        // Null gives an empty table, and the change event makes a listening table reread every
        // row.
        this.entries = entries == null ? new ItemJournalEntry[0] : entries.clone();
        fireTableDataChanged();
    }

    public ItemJournalEntry getEntry(final int row) {
        // No bounds check: a row outside 0 to getRowCount() - 1 throws, so callers check first, as
        // jumpTo does.
        return entries[row];
    }

    @Override
    public int getRowCount() {
        return entries.length;
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(final int column) {
        return COLUMNS[column].name();
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        final ItemJournalEntry entry = entries[row];
        switch (COLUMNS[column]) {
            case ITEM_ORDINAL:
                // An untitled entry shows its 1-based row, so row 0 shows "1"; a nonempty title is
                // shown as it is.
                return entry.getTitle() == null || entry.getTitle().length() == 0
                    ? String.valueOf(row + 1)
                    : entry.getTitle();
            case ITEM_STATUS:
                return entry.getCompleteStatus();
            case ITEM_REVIEW_FLAGGED_STATUS:
                return Boolean.valueOf(entry.isFlagged());
            case ITEM_COMMENT_FLAGGED_STATUS:
                return Boolean.valueOf(entry.isCommentReviewable());
            // Every column not named above shows whether the entry has a comment.
            default:
                return Boolean.valueOf(entry.hasComment());
        }
    } // getValueAt
}
