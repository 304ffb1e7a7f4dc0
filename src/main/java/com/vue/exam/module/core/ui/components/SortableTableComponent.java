package com.vue.exam.module.core.ui.components;

import com.vue.exam.module.core.ui.components.sortabletable.SortableTable;
import com.vue.exam.module.ui.markup.MarkupRegion;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * An exam component that shows a sortable table.
 */
public class SortableTableComponent {

    /** The panel that holds the table; its markup regions name cells by offset (see {@link SortableTable}). */
    public static class ComponentPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        private final SortableTable table;

        public ComponentPanel(SortableTable table) {
            super(new BorderLayout());
            this.table = table;
            add(new JScrollPane(table), BorderLayout.CENTER);
        }

        public SortableTable getTable() {
            return table;
        } // getTable

        /**
         * The region's start and end go through unchanged, as model offsets with header cells
         * first and the end exclusive.
         */
        public void addHighlight(Color color, MarkupRegion region) {
            table.addHighlight(color, region.getStart(), region.getEnd());
        } // addHighlight

        public void removeHighlight(Color color, MarkupRegion region) {
            table.removeHighlight(color, region.getStart(), region.getEnd());
        } // removeHighlight
    }
}
