/*
 * Shows one header label and one sorted, title-filtered table for each window type named in a
 * resource list, stacked top to bottom in a grid bag layout with vertical glue at the end. The
 * constructor builds a header/table pair per type and stores it in the components map. It also
 * hooks one shared visibility listener to each type's table model and attaches the shared title
 * filter to the window manager's filter document. updateComponentVisibility reruns each sorter and
 * hides a pair whose table has nothing to show, unless the configured flags say otherwise. A
 * single cell renderer draws all cells, so the descriptor setters restyle every table at once,
 * while the header setters loop over the stored labels.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.VetoableListSelectionModel;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.ui.swing.components.RolloverTable;
import vue.exam.driver.ui.controller.windows.WindowDescriptor;
import vue.exam.driver.ui.controller.windows.WindowManager;
import vue.exam.driver.ui.dialog.DialogFinder;
import vue.exam.driver.ui.dialog.InputSource;
import vue.exam.driver.ui.frame.component.FrameComponent2;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

public class WindowManagerComponent extends JPanel implements FrameComponent2 {
    private static final Category LOG;
    private static final FrameComponentTag TAG;
    private static final Insets HEADER_INSETS;
    private static final Insets EMPTY_INSETS;
    /**
     * Maps the characters &, <, > and the double quote to replacement strings; cleanTitle looks up
     * each title character here.
     */
    private static final Map<Character, String> HTML_ESCAPE_REPLACEMENTS;
    /**
     * Comparator used by every sorter for column 0.
     */
    private static final Comparator<WindowDescriptor> TITLE_COMPARATOR;
    /**
     * One renderer instance is registered on all tables, so any setting changed on it applies to
     * every table.
     */
    private final WindowDescriptorCellRenderer cellRenderer = new WindowDescriptorCellRenderer();
    private final MouseListener clickHandler = new WindowDescriptorClickListener(null);
    /**
     * Assigned in the constructor because it is built with this; added to each type's model there
     * and removed from each in removeNotify.
     */
    private final TableModelListener tableModelListener;
    /**
     * Registered with the enclosing dialog on each addNotify call.
     */
    private static final InputSource NULL_RESTORABLE;
    /**
     * One header/table entry per window type; an EnumMap iterates in enum order, not in the
     * configured display order.
     */
    private final Map<WindowDescriptor.WindowType, TableSortHandler> components = new EnumMap<>(WindowDescriptor.WindowType.class);
    /**
     * Read with Boolean.parseBoolean, so a missing property or any text other than true (ignoring
     * case) gives false.
     */
    private final boolean displayEmptyTypes;
    private final boolean displayFilteredTypes;
    static final long serialVersionUID = 1085971128278318987L;
    /**
     * Filled by the static initializer, which must run before the constants that read from it.
     */
    private static final String[] stringTable;

    /**
     * Renders a WindowDescriptor cell as its escaped title wrapped in one of two prefix/suffix
     * pairs, and applies an optional font, border and antialiasing setting.
     */
    private static class WindowDescriptorCellRenderer extends DefaultTableCellRenderer {
        private boolean antiAliasingEnabled;
        private Border cellBorder = new EmptyBorder(0, 0, 0, 0);
        private Font cellFont;
        static final long serialVersionUID = 2152844338828713292L;
        private static final String[] stringTable;

        /**
         * Builds a copy of the title in which characters found in HTML_ESCAPE_REPLACEMENTS are
         * replaced by their mapped strings and others are kept; for example A&B becomes A, then
         * the replacement for &, then B.
         */
        private static String cleanTitle(String title) {
            boolean debugMode = BaseInputComponent.debugMode;
            StringBuilder builder = new StringBuilder();
            for (char c : title.toCharArray()) {
                String replacement = (String) WindowManagerComponent.HTML_ESCAPE_REPLACEMENTS.get(Character.valueOf(c));
                if (debugMode) {
                    break;
                }
                builder.append(replacement == null ? Character.valueOf(c) : replacement);
            }
            return builder.toString();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The casts require cell values to be WindowDescriptor objects, which the constructor
            // ensures by registering this renderer for that class, and the table to be a
            // RolloverTable.
            WindowDescriptor descriptor = (WindowDescriptor) value;
            int rowUnderCursor = ((RolloverTable) table).getCurrentCursorRow();
            int columnUnderCursor = ((RolloverTable) table).getCurrentCursorColumn();
            String title = cleanTitle(descriptor.getTitle());
            // the cell under the mouse cursor gets a different markup
            Component component = super.getTableCellRendererComponent(table, (row == rowUnderCursor && column == columnUnderCursor) ? stringTable[3] + title + stringTable[1] : stringTable[2] + title + stringTable[0], isSelected, hasFocus, row, column);
            // The configured border replaces whatever border the superclass just set, including
            // its focus border.
            setBorder(this.cellBorder);
            // Without a cell font the superclass font is kept; with one, the table font is set too
            // so both match.
            if (this.cellFont != null) {
                setFont(this.cellFont);
                table.setFont(this.cellFont);
            }
            // Row height only grows: if a cell needs 20 pixels and the row height is 16, it
            // becomes 20, while a smaller need leaves it as is, so the tallest rendered cell
            // decides the height for all rows.
            int preferred = component.getPreferredSize().height;
            if (preferred > table.getRowHeight()) {
                table.setRowHeight(preferred);
            }
            return component;
        }

        @Override
        public void paintComponent(Graphics g) {
            // The hint has to be set before super.paintComponent draws the text, or it has no
            // effect on that paint.
            if (this.antiAliasingEnabled) {
                Graphics2D graphics2D = (Graphics2D) g;
                graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            super.paintComponent(g);
        }

        public void setAntiAliasingEnabled(boolean antiAliasingEnabled) {
            this.antiAliasingEnabled = antiAliasingEnabled;
        }

        public void setCellBorder(Border cellBorder) {
            this.cellBorder = cellBorder;
        }

        public void setCellFont(Font cellFont) {
            this.cellFont = cellFont;
        }

        // decodes the string table
        static {
            String[] encoded = {"", "", "", ""};
            String[] strings = new String[4];
            // Each character is XORed with a key chosen by its position modulo 5, and the interned
            // result fills the matching slot of stringTable.
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 113;
                            break;
                        case 1:
                            key = 90;
                            break;
                        case 2:
                            key = 112;
                            break;
                        case 3:
                            key = 33;
                            break;
                        default:
                            key = 61;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                }
                strings[index] = new String(chars).intern();
            }
            stringTable = strings;
        }
    }

    @Override
    public void addNotify() {
        // Super runs first so the component is part of its parent hierarchy when the dialog is
        // looked up.
        super.addNotify();
        DialogFinder.findDialog(this).addRestorable(NULL_RESTORABLE);
    }

    @Override
    public String getTagName() {
        return TAG.getTagName();
    }

    @Override
    public JComponent getView() {
        return this;
    }

    @Override
    public void removeNotify() {
        boolean debugMode = BaseInputComponent.debugMode;
        // Undoes the listener registrations made in the constructor before Swing detaches the
        // component.
        for (TableSortHandler handler : this.components.values()) {
            TableSortHandler.getTable(handler).getModel().removeTableModelListener(this.tableModelListener);
            if (debugMode) {
                return;
            }
            if (debugMode) {
                break;
            }
        }
        super.removeNotify();
    }

    public void setAntiAliasingEnabled(boolean antiAliasingEnabled) {
        this.cellRenderer.setAntiAliasingEnabled(antiAliasingEnabled);
    }

    public void setCellHeight(int height) {
        boolean debugMode = BaseInputComponent.debugMode;
        // The renderer can later raise this height again if a cell needs more room.
        for (TableSortHandler handler : this.components.values()) {
            TableSortHandler.getTable(handler).setRowHeight(height);
            if (debugMode) {
                break;
            }
        }
    }

    @Override
    public void setComponentOrientation(ComponentOrientation orientation) {
        super.setComponentOrientation(orientation);
        // The renderer is not a child of this panel, so it does not receive the orientation
        // through the hierarchy and gets it explicitly.
        this.cellRenderer.setComponentOrientation(orientation);
    }

    public void setDescriptorBackground(Color background) {
        // Changes the shared renderer, so the colour applies to cells in all tables.
        this.cellRenderer.setBackground(background);
    }

    public void setDescriptorFont(Font cellFont) {
        this.cellRenderer.setCellFont(cellFont);
    }

    public void setDescriptorForeground(Color foreground) {
        this.cellRenderer.setForeground(foreground);
    }

    public void setDescriptorBorder(Border cellBorder) {
        this.cellRenderer.setCellBorder(cellBorder);
    }

    public void setHeaderBackground(Color background) {
        boolean debugMode = BaseInputComponent.debugMode;
        for (TableSortHandler handler : this.components.values()) {
            TableSortHandler.getLabel(handler).setBackground(background);
            if (debugMode) {
                break;
            }
        }
    }

    public void setHeaderFont(Font headerFont) {
        boolean debugMode = BaseInputComponent.debugMode;
        for (TableSortHandler handler : this.components.values()) {
            TableSortHandler.getLabel(handler).setFont(headerFont);
            if (debugMode) {
                break;
            }
        }
    }

    public void setHeaderForeground(Color foreground) {
        boolean debugMode = BaseInputComponent.debugMode;
        for (TableSortHandler handler : this.components.values()) {
            TableSortHandler.getLabel(handler).setForeground(foreground);
            if (debugMode) {
                break;
            }
        }
    }

    public void setHeaderOpaque(boolean opaque) {
        boolean debugMode = BaseInputComponent.debugMode;
        for (TableSortHandler handler : this.components.values()) {
            TableSortHandler.getLabel(handler).setOpaque(opaque);
            if (debugMode) {
                break;
            }
        }
    }

    public WindowManagerComponent(WindowManager windowManager, ResourceContainer resources) {
        super(new GridBagLayout());
        boolean debugMode = BaseInputComponent.debugMode;
        // Both arguments are checked for null before any use.
        Validator.notNull(stringTable[5], windowManager);
        Validator.notNull(stringTable[0], resources);
        // This ordered list of type names decides which types get a header/table pair and in what
        // order they are stacked.
        List<String> displayOrder = resources.getOrderedPropertyListResource(stringTable[6], stringTable[3]);
        LOG.debug(stringTable[9] + displayOrder);
        this.displayEmptyTypes = Boolean.parseBoolean(resources.getPropertyResource(stringTable[6], stringTable[2]));
        this.displayFilteredTypes = Boolean.parseBoolean(resources.getPropertyResource(stringTable[6], stringTable[8]));
        // A single selection model is shared by all tables, so they all see one selection state;
        // its validator is created with this component.
        VetoableListSelectionModel selectionModel = new VetoableListSelectionModel();
        selectionModel.addSelectionValidator(new DisallowSelectionValidator(this));
        this.tableModelListener = new ComponentVisibilityListener(this);
        // One row filter serves every sorter and also listens to changes in the window manager's
        // filter document.
        TitleRowFilter titleFilter = new TitleRowFilter(this, null);
        windowManager.getFilterDocument().addDocumentListener(titleFilter);
        List<RowSorter.SortKey> sortKeys = Arrays.asList(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // fill 2 is HORIZONTAL and anchor 23 is FIRST_LINE_START; gridy starts at 0 but is
        // increased before each add, so the first header sits in row 1 and each type takes two
        // rows, header then table.
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 23;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 0.0d;
        for (String type : displayOrder) {
            // Entries are trimmed before lookup, so spaces around names in the resource list do
            // not matter.
            WindowDescriptor.WindowType windowType = WindowDescriptor.WindowType.fromTypeName(type.trim());
            String title = resources.getPropertyResource(stringTable[7], windowType.getTypeName());
            JLabel headerLabel = new JLabel();
            headerLabel.setText(stringTable[4] + title + stringTable[1]);
            headerLabel.setBorder(new EmptyBorder(3, 5, 3, 5));
            gridBagConstraints.gridy++;
            // Because the constraints object is reused, the insets are set to HEADER_INSETS only
            // for the label and reset to EMPTY_INSETS for the table.
            gridBagConstraints.insets = HEADER_INSETS;
            add(headerLabel, gridBagConstraints);
            gridBagConstraints.insets = EMPTY_INSETS;
            TableModel model = windowManager.getTableModel(windowType);
            // All models report to the same listener, so a change in any type's model reaches it.
            model.addTableModelListener(this.tableModelListener);
            RolloverTable table = new RolloverTable(model);
            TableRowSorter<TableModel> rowSorter = new TableRowSorter<>(model);
            rowSorter.setRowFilter(titleFilter);
            rowSorter.setComparator(0, TITLE_COMPARATOR);
            rowSorter.setSortKeys(sortKeys);
            table.setRowSorter(rowSorter);
            table.setShowGrid(false);
            // Registered for the WindowDescriptor class, so only cells of that column class use
            // this renderer.
            table.setDefaultRenderer(WindowDescriptor.class, this.cellRenderer);
            table.setFocusable(false);
            table.setSelectionModel(selectionModel);
            table.setBorder(new EmptyBorder(0, 0, 0, 0));
            table.addMouseListener(this.clickHandler);
            gridBagConstraints.gridy++;
            add(table, gridBagConstraints);
            // A type name repeated in the list replaces its earlier map entry, while the earlier
            // header and table stay in the panel.
            this.components.put(windowType, new TableSortHandler(headerLabel, table, rowSorter, null));
            if (debugMode) {
                return;
            }
            if (debugMode) {
                break;
            }
        }
        // After the loop, fill 1 (BOTH) and weighty 1 give the glue all spare vertical space,
        // which keeps the headers and tables packed at the top.
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = 1;
        gridBagConstraints.weighty = 1.0d;
        add(Box.createVerticalGlue(), gridBagConstraints);
        // Visibility is computed once here, after all pairs have been created.
        updateComponentVisibility();
    }

    /**
     * A pair is shown when displayEmptyTypes is set, when its sorter shows at least one row, or
     * when displayFilteredTypes is set and the model has rows; a model whose 3 rows are all hidden
     * by the title filter has view count 0 and model count 3, so it stays visible only if one of
     * the flags is set.
     */
    final void updateComponentVisibility() {
        boolean debugMode = BaseInputComponent.debugMode;
        for (TableSortHandler next : this.components.values()) {
            // allRowsChanged makes the sorter re-filter and re-sort first, so the view row count
            // read next is current.
            TableSortHandler.getSorter(next).allRowsChanged();
            boolean isVisible = this.displayEmptyTypes || TableSortHandler.getSorter(next).getViewRowCount() > 0 || (this.displayFilteredTypes && TableSortHandler.getSorter(next).getModelRowCount() > 0);
            TableSortHandler.getLabel(next).setVisible(isVisible);
            TableSortHandler.getTable(next).setVisible(isVisible);
            if (debugMode) {
                break;
            }
        }
    }

    private static Map<Character, String> createHTMLEscapeReplacements() {
        // Sized for the four entries; it reads stringTable, so it may only run after the static
        // initializer has filled that array.
        Map<Character, String> replacements = new HashMap<>(4);
        replacements.put('&', stringTable[10]);
        replacements.put('<', stringTable[11]);
        replacements.put('>', stringTable[12]);
        replacements.put('\"', stringTable[13]);
        return replacements;
    }

    // decodes the string table before the remaining constants are set up
    static {
        // Uses the same scheme as the renderer's initializer with its own keys, and fills
        // stringTable first because later assignments in this block, such as the escape map, read
        // from it.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] strings = new String[14];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 33;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
        stringTable = strings;
        // These final constants have no initializers and get their values here, after stringTable
        // is ready.
        LOG = Logger.getLogger(WindowManagerComponent.class);
        TAG = FrameComponentTag.WINDOW_MANAGER;
        HEADER_INSETS = new Insets(3, 3, 3, 3);
        EMPTY_INSETS = new Insets(0, 0, 0, 0);
        HTML_ESCAPE_REPLACEMENTS = createHTMLEscapeReplacements();
        TITLE_COMPARATOR = new WindowDescriptorComparator(null);
        NULL_RESTORABLE = new StateMemento();
    }
}
