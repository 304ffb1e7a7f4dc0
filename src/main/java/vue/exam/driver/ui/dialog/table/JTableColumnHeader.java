/*
 * Builds a non-editable JTable whose columns are each drawn by a HeaderCellRenderer. The renderer
 * for a column is chosen through the NavigatorEntry that the model's column name resolves to. The
 * constructor fills an EnumMap with one renderer per entry. It then scans the map's values to
 * collect the renderers that also implement MouseCellPositionListener or SortDirectionListener.
 * The table implements both interfaces and passes each mouse-cell position or sort direction it
 * receives on to the collected renderers, so a caller only has to notify this table.
 */
package vue.exam.driver.ui.dialog.table;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.renderer.CellRendererConfig;
import vue.exam.driver.ui.dialog.renderer.HeaderCellRenderer;
import vue.exam.driver.ui.dialog.renderer.MouseCellPositionListener;
import vue.exam.driver.ui.dialog.renderer.SortDirectionListener;

public final class JTableColumnHeader extends JTable implements MouseCellPositionListener, SortDirectionListener {
    /**
     * Renderers from the map that accept mouse-cell positions; filled once in the constructor and
     * only read afterwards.
     */
    private final Collection<MouseCellPositionListener> mousePositionListeners;
    /**
     * One renderer per NavigatorEntry; EnumMap iterates in the enum's declaration order, which
     * fixes the order in which listeners are collected and later notified.
     */
    private final Map<NavigatorEntry, TableCellRenderer> renderers;
    private final Collection<SortDirectionListener> sortDirectionListeners;
    static final long serialVersionUID = 6660634949870889137L;
    
    // argument names for the validation calls, kept encoded
    private static final String[] ARGUMENT_NAMES = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    //CONSTURCTOR
    public JTableColumnHeader(Object[][] data, Object[] columns, CellRendererConfig cellRendererConfig, String nonBreakingSpace, LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer, boolean gradeExamFlag) {
        // Java requires the superclass call to come first, so the argument checks below run only
        // after the table has been built from data and columns.
        super(data, columns);
        
        this.mousePositionListeners = new ArrayList<MouseCellPositionListener>();
        this.renderers = new EnumMap<NavigatorEntry, TableCellRenderer>(NavigatorEntry.class);
        this.sortDirectionListeners = new ArrayList<SortDirectionListener>();
        
        // Only these five references are checked; nonBreakingSpace and gradeExamFlag are handed to
        // the renderers as given.
        Validator.notNull(ARGUMENT_NAMES[7], data);
        Validator.notNull(ARGUMENT_NAMES[6], columns);
        Validator.notNull(ARGUMENT_NAMES[4], cellRendererConfig);
        Validator.notNull(ARGUMENT_NAMES[5], lookAndFeelController);
        Validator.notNull(ARGUMENT_NAMES[3], resourceContainer);
        
        // Each entry gets its own HeaderCellRenderer built from the same arguments, so no two
        // columns share a renderer object.
        renderers.put(NavigatorEntry.ITEM_ORDINAL, new HeaderCellRenderer(cellRendererConfig, nonBreakingSpace, lookAndFeelController, resourceContainer, gradeExamFlag));
        renderers.put(NavigatorEntry.ITEM_STATUS, new HeaderCellRenderer(cellRendererConfig, nonBreakingSpace, lookAndFeelController, resourceContainer, gradeExamFlag));
        renderers.put(NavigatorEntry.ITEM_REVIEW_FLAGGED_STATUS, new HeaderCellRenderer(cellRendererConfig, nonBreakingSpace, lookAndFeelController, resourceContainer, gradeExamFlag));
        renderers.put(NavigatorEntry.ITEM_COMMENT_FLAGGED_STATUS, new HeaderCellRenderer(cellRendererConfig, nonBreakingSpace, lookAndFeelController, resourceContainer, gradeExamFlag));
        renderers.put(NavigatorEntry.ITEM_HAS_COMMENT, new HeaderCellRenderer(cellRendererConfig, nonBreakingSpace, lookAndFeelController, resourceContainer, gradeExamFlag));
        
        // Only renderers whose runtime class implements MouseCellPositionListener are registered,
        // so the cast below cannot fail.
        for (final TableCellRenderer tableCellRenderer : this.renderers.values()) {
            if (MouseCellPositionListener.class.isAssignableFrom(tableCellRenderer.getClass())) {
                this.mousePositionListeners.add((MouseCellPositionListener) tableCellRenderer);
            }
        }
        
        // A second pass over the same values collects SortDirectionListener renderers; a renderer
        // implementing both interfaces ends up in both lists.
        for (final TableCellRenderer tableCellRenderer : this.renderers.values()) {
            if (SortDirectionListener.class.isAssignableFrom(tableCellRenderer.getClass())) {
                this.sortDirectionListeners.add((SortDirectionListener) tableCellRenderer);
            }
        }
    }
    
    //PUBLIC
    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column) {
        Validator.notNull(ARGUMENT_NAMES[0], row);
        Validator.notNull(ARGUMENT_NAMES[1], column);
        
        // The column index goes straight to the model's column name lookup, and that name is
        // turned into the NavigatorEntry used as the map key.
        final NavigatorEntry navigatorEntry = NavigatorEntry.fromString(this.getModel().getColumnName(column));
        
        return this.renderers.get(navigatorEntry);
        
    }
    
    @Override
    public boolean isCellEditable(final int row, final int column) {
        // Returning false for every cell means a double click or typing never opens an editor in
        // any cell.
        return false;   // no table editing on the column header
    }
    
    @Override
    public void mouseCellPositonChanged(final int row, final int column) {
        Validator.notNull(ARGUMENT_NAMES[0], row);
        Validator.notNull(ARGUMENT_NAMES[1], column);
        
        // Forwards the position unchanged to every collected renderer, in the order they were
        // collected.
        for (final MouseCellPositionListener listener : mousePositionListeners) {
            listener.mouseCellPositonChanged(row, column);
        }
    }
    
    @Override
    public void sortDirectionChanged(final boolean isAscending) {
        Validator.notNull(ARGUMENT_NAMES[2], isAscending);
        
        // Broadcasts the new direction to every sort-aware renderer; true means ascending.
        for (final SortDirectionListener listener : this.sortDirectionListeners) {
            listener.sortDirectionChanged(isAscending);
        }
    }
    
    // XOR-decodes a stored text with a five-step repeating key
    private static String decode(final String encoded) {
        // Works on a copy of the characters and XORs each one with a key picked by its position
        // modulo 5; for example, index 7 gives 7 % 5 = 2 and key 122.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 108;
                    break;
            }
            // XOR with the same key undoes itself, so running the same key sequence over the
            // result restores the input.
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the pooled String instance, so equal decoded names share one object.
        return new String(chars).intern();
    }
}
