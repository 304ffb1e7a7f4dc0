/*
 * Holds the header rows and body rows of a table in unmodifiable copies of the given lists and
 * serves them to a Swing table as its model. Only the body rows count as table rows, while the
 * first header row supplies the column names. The column count is the widest row over both lists,
 * so shorter rows read as empty cells past their end.
 */
package com.vue.exam.module.core.ui.components.sortabletable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The data of a sortable table: its header rows and its body rows, each row a list of cells.
 */
public class SortableTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /** A cell. */
    public static class TableColumnData {

        private final String content;

        public TableColumnData(String content) {
            // A null content is stored as the empty string, so getContent never returns null.
            this.content = content == null ? "" : content;
        }

        public String getContent() {
            return content;
        } // getContent
    }

    /** A row. */
    public static class TableRowData {

        private final List<TableColumnData> columnData;

        public TableRowData(List<TableColumnData> columnData) {
            // Copying before wrapping keeps later changes to the caller's list out of this row.
            this.columnData = Collections.unmodifiableList(new ArrayList<TableColumnData>(columnData));
        }

        public List<TableColumnData> getColumnData() {
            return columnData;
        } // getColumnData
    }

    private final List<TableRowData> headerRows;

    private final List<TableRowData> rows;

    private final int columnCount;

    /**
     * @param headerRows the header rows; the first one names the columns
     * @param rows the body rows
     */
    public SortableTableModel(List<TableRowData> headerRows, List<TableRowData> rows) {
        this.headerRows = Collections.unmodifiableList(new ArrayList<TableRowData>(headerRows));
        this.rows = Collections.unmodifiableList(new ArrayList<TableRowData>(rows));
        // The width is the longest row in either list, and stays 0 with no rows at all; header
        // rows of 3 cells and a body row of 5 give 5 columns.
        int columns = 0;
        for (TableRowData row : this.headerRows) {
            columns = Math.max(columns, row.getColumnData().size());
        }
        for (TableRowData row : this.rows) {
            columns = Math.max(columns, row.getColumnData().size());
        }
        this.columnCount = columns;
    }

    public List<TableRowData> getHeaderRowData() {
        return headerRows;
    } // getHeaderRowData

    public List<TableRowData> getRowData() {
        return rows;
    } // getRowData

    public int getRowCount() {
        return rows.size();
    } // getRowCount

    public int getColumnCount() {
        return columnCount;
    } // getColumnCount

    public Object getValueAt(int rowIndex, int columnIndex) {
        List<TableColumnData> cells = rows.get(rowIndex).getColumnData();
        // Cells past the end of a short row read as the empty string instead of raising an index
        // error.
        return columnIndex < cells.size() ? cells.get(columnIndex).getContent() : "";
    } // getValueAt

    @Override
    public String getColumnName(int column) {
        // Columns past the width of the first header row, or every column when there is no header
        // row, fall back to the default spreadsheet-style letter name of AbstractTableModel.
        if (!headerRows.isEmpty() && column < headerRows.get(0).getColumnData().size()) {
            return headerRows.get(0).getColumnData().get(column).getContent();
        }
        return super.getColumnName(column);
    } // getColumnName
}
