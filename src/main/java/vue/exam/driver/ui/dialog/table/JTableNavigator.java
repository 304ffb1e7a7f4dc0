/*
 * Displays a navigator model in a JTable where each column's renderer is chosen by the
 * NavigatorEntry that the column's name maps to. The constructor wraps a content renderer for each
 * of five entries in a DecoratingCellRenderer and stores the wrappers in an EnumMap. It then
 * collects the wrappers that implement MouseCellPositionListener. The table forwards mouse-cell
 * positions to those wrappers. While the mouse moves, it shows a hand cursor over the first
 * displayed column and the default cursor elsewhere.
 */
package vue.exam.driver.ui.dialog.table;

import com.vue.util.Validator;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.renderer.CellRendererConfig;
import vue.exam.driver.ui.dialog.renderer.CommentFlagCellRenderer;
import vue.exam.driver.ui.dialog.renderer.DecoratingCellRenderer;
import vue.exam.driver.ui.dialog.renderer.HasCommentCellRenderer;
import vue.exam.driver.ui.dialog.renderer.ItemOrdinalCellRenderer;
import vue.exam.driver.ui.dialog.renderer.MouseCellPositionListener;
import vue.exam.driver.ui.dialog.renderer.ReviewFlagCellRenderer;
import vue.exam.driver.ui.dialog.renderer.StatusCellRenderer;

public final class JTableNavigator  extends JTable implements MouseCellPositionListener {
    /**
     * Decorators from the renderer map that accept mouse-cell positions; filled once by the
     * constructor and only read afterwards.
     */
    private final Collection<MouseCellPositionListener> mousePositionListeners;
    /**
     * One decorated renderer per NavigatorEntry, iterated in the enum's declaration order.
     */
    private final Map<NavigatorEntry, TableCellRenderer> renderers;
    static final long serialVersionUID = 3425758399254666254L;
    
    // argument names for the validation calls, kept encoded
    private static final String[] ARGUMENT_NAMES = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    //CONSTURCTOR
    public JTableNavigator(final TableModel navigatorModel, final CellRendererConfig cellRendererConfig, final LookAndFeelController lookAndFeelController, final ResourceContainer resourceContainer, final boolean gradeExamFlag) {
        // The model must reach the superclass call first, so the checks below run after the table
        // has already been built on it.
        super(navigatorModel);
        
        this.mousePositionListeners = new LinkedList<MouseCellPositionListener>();
        this.renderers = new EnumMap<NavigatorEntry, TableCellRenderer>(NavigatorEntry.class);
        
        Validator.notNull(ARGUMENT_NAMES[2], navigatorModel);
        Validator.notNull(ARGUMENT_NAMES[3], cellRendererConfig);
        Validator.notNull(ARGUMENT_NAMES[1], lookAndFeelController);
        Validator.notNull(ARGUMENT_NAMES[0], resourceContainer);
        
        // Each DecoratingCellRenderer gets the shared config and look-and-feel controller plus an
        // inner renderer for one kind of content; only the ordinal and status renderers also
        // receive gradeExamFlag.
        this.renderers.put(NavigatorEntry.ITEM_ORDINAL, new DecoratingCellRenderer(cellRendererConfig, lookAndFeelController, new ItemOrdinalCellRenderer(lookAndFeelController, resourceContainer, gradeExamFlag)));
        this.renderers.put(NavigatorEntry.ITEM_STATUS, new DecoratingCellRenderer(cellRendererConfig, lookAndFeelController, new StatusCellRenderer(lookAndFeelController, resourceContainer, gradeExamFlag)));
        this.renderers.put(NavigatorEntry.ITEM_REVIEW_FLAGGED_STATUS, new DecoratingCellRenderer(cellRendererConfig, lookAndFeelController, new ReviewFlagCellRenderer(lookAndFeelController, resourceContainer)));
        this.renderers.put(NavigatorEntry.ITEM_COMMENT_FLAGGED_STATUS, new DecoratingCellRenderer(cellRendererConfig, lookAndFeelController, new CommentFlagCellRenderer(lookAndFeelController, resourceContainer)));
        this.renderers.put(NavigatorEntry.ITEM_HAS_COMMENT, new DecoratingCellRenderer(cellRendererConfig, lookAndFeelController, new HasCommentCellRenderer(lookAndFeelController, resourceContainer)));
        
        // Only wrappers whose runtime class implements MouseCellPositionListener are registered,
        // so the cast below cannot fail.
        for (final TableCellRenderer tableCellRenderer : this.renderers.values()) {
            if (MouseCellPositionListener.class.isAssignableFrom(tableCellRenderer.getClass())) {
                this.mousePositionListeners.add((MouseCellPositionListener) tableCellRenderer);
            }
        }
    }
    
    //PUBLIC
    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column) {
        Validator.notNull(ARGUMENT_NAMES[4], row);
        Validator.notNull(ARGUMENT_NAMES[5], column);
        
        // JTable.getColumnName takes a view index and maps it to the model column, so the renderer
        // follows a column after the user reorders columns. The name is then resolved to a
        // NavigatorEntry for the map lookup.
        final NavigatorEntry navigatorEntry = NavigatorEntry.fromString(this.getColumnName(column));
        
        return this.renderers.get(navigatorEntry);
        
    }
    @Override
    public void mouseCellPositonChanged(final int row, final int column) {
        Validator.notNull(ARGUMENT_NAMES[4], row);
        Validator.notNull(ARGUMENT_NAMES[5], column);
        
        // Passes the position unchanged to every registered decorator, in the order they were
        // collected.
        for (final MouseCellPositionListener listener : mousePositionListeners) {
            listener.mouseCellPositonChanged(row, column);
        }
    }
    
    @Override
    public void processMouseMotionEvent(MouseEvent e) {
        Validator.notNull("", e);
        
        // columnAtPoint returns the view column under the pointer, or -1 outside every column, so
        // only the leftmost displayed column gets the hand cursor.
        if (this.columnAtPoint(e.getPoint()) == 0) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        // The superclass call still delivers the event to registered mouse-motion listeners;
        // without it they would never receive motion events.
        super.processMouseMotionEvent(e);
    }
    
    // XOR-decodes a stored text with a five-step repeating key
    private static String decode(final String encoded) {
        // Each character is XORed with the key for its position modulo 5; for example, index 6
        // gives 6 % 5 = 1 and key 6.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the pooled String instance, so equal decoded names share one object.
        return new String(chars).intern();
    }
}
