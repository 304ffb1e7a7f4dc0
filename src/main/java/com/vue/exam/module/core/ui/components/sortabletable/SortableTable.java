package com.vue.exam.module.core.ui.components.sortabletable;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose rows the candidate may sort by a column. Its cells are also counted in one sequence of
 * offsets: the header cells first, then the cells of the body rows, row by row, so that text markup
 * regions can name cells.
 */
public class SortableTable extends JTable {

    private static final long serialVersionUID = 1L;

    private final SortableTableModel tableModel;

    /** The colours of the highlighted cells, by model offset. */
    private final Map<Integer, Color> highlights = new HashMap<Integer, Color>();

    public SortableTable(SortableTableModel tableModel) {
        super(tableModel);
        this.tableModel = tableModel;
        // Rows can be re-sorted, so view rows and model rows differ; the offset methods below
        // convert between them.
        setAutoCreateRowSorter(true);
        // The default header renderer is wrapped so headers keep their usual look and only gain a
        // highlight colour.
        final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
        getTableHeader().setDefaultRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                Component c = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                        column);
                // A header cell's offset is its model column index, because the header cells come
                // first in the offset sequence.
                Color color = highlights.get(convertColumnIndexToModel(column));
                if (c instanceof JComponent) {
                    ((JComponent) c).setOpaque(color != null || c.isOpaque());
                }
                if (color != null) {
                    c.setBackground(color);
                }
                return c;
            }
        });
    }

    public SortableTableModel getTableModel() {
        return tableModel;
    } // getTableModel

    /**
     * @param viewOffset the offset of a body cell, counted in the body rows as they are shown
     * @return the offset of the cell counted in the model, header cells first
     */
    public int getModelOffsetPosition(int viewOffset) {
        // Adding 1 to the row skips the header cells. For example, with 3 columns, view offset 4
        // is view row 1, column 1; if that row is model row 2, the result is (2 + 1) * 3 + 1 = 10.
        int columns = tableModel.getColumnCount();
        return (convertRowIndexToModel(viewOffset / columns) + 1) * columns + viewOffset % columns;
    } // getModelOffsetPosition

    /**
     * @param modelOffset the offset of a body cell, counted in the body rows of the model
     * @return the offset of the cell counted as shown, header cells first
     */
    public int getViewOffsetPosition(int modelOffset) {
        // This is the inverse direction of getModelOffsetPosition, with the same one-row header
        // shift.
        int columns = tableModel.getColumnCount();
        return (convertRowIndexToView(modelOffset / columns) + 1) * columns + modelOffset % columns;
    } // getViewOffsetPosition

    /**
     * Highlights the cells from the start offset up to the end offset, counted as in the model with the header
     * cells first.
     */
    public void addHighlight(Color color, int start, int end) {
        // The end offset is exclusive. A later colour overwrites an earlier one on the same cell.
        for (int offset = start; offset < end; offset++) {
            highlights.put(offset, color);
        }
        // Both the header and the body are repainted because the offsets cover both.
        getTableHeader().repaint();
        repaint();
    } // addHighlight

    /** Removes the highlight of that colour from the cells from the start offset up to the end offset. */
    public void removeHighlight(Color color, int start, int end) {
        for (int offset = start; offset < end; offset++) {
            // Only cells that carry this same colour lose it; a cell highlighted in another colour
            // keeps its highlight.
            if (color.equals(highlights.get(offset))) {
                highlights.remove(offset);
            }
        }
        getTableHeader().repaint();
        repaint();
    } // removeHighlight

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        // The offset is computed from model indices, so a highlight stays on its cell when the
        // rows are sorted or columns moved.
        int offset = (convertRowIndexToModel(row) + 1) * tableModel.getColumnCount() + convertColumnIndexToModel(column);
        Color color = highlights.get(offset);
        if (color != null) {
            c.setBackground(color);
        } else if (!isCellSelected(row, column)) {
            c.setBackground(getBackground());
        }
        return c;
    } // prepareRenderer
}
