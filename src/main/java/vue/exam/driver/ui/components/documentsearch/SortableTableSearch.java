package vue.exam.driver.ui.components.documentsearch;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.module.core.ui.components.SortableTableComponent;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTable;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTableModel;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JTabbedPane;

/**
 * Document search strategy implementation that searches through a sortable
 * table, taking the current sort order into account.
 */
public final class SortableTableSearch implements DocumentSearchStrategy {
    /** Linked sortable table component. */
    private final SortableTableComponent.ComponentPanel panel;

    /** Color to use for text highlights. */
    private Color highlightColor;

    /** Cached information about the search. */
    private DocumentSearchInfo searchInfo;

    /** Index of a match that may exist in the sortable table. */
    int matchIndex = -1;

    /** Model position of the current match. */
    int matchPosition = -1;

    /** Encoded string constants. */
    private static final String[] strings = {decode(""), decode("")};
    
	/**
	 * Basic constructor that intializes which linked component panel should be
	 * affected during invocations.
     * @param _panel Destination component panel to make affected during
     * invocations.
	 */
	public SortableTableSearch(SortableTableComponent.ComponentPanel _panel) {
		Validator.notNull(strings[1], _panel);

		panel = _panel;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("PMD.AvoidReassigningParameters")
    public boolean search(DocumentSearchInfo _searchInfo, Color _highlightColor) {
        // All searches are incremental. Searches should be reset if the final
        // pane arrangement may have changed.
        if (_searchInfo.isReset()) {
            clearHighlight();
            matchIndex = -1;
            matchPosition = -1;
            _searchInfo.setReset(false);
        }

        searchInfo = _searchInfo;
        highlightColor = _highlightColor;

        if (DocumentSearchInfo.SearchDirection.FORWARD.equals(_searchInfo.getDirection())) {
            return findForward();
        } else {
            return findBackward();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearHighlight() {
        if (matchIndex > -1) {
            final MarkupRegion region = regionAt(matchIndex);
            
            panel.removeHighlight(highlightColor, region);
        }

        matchIndex = -1;
        matchPosition = -1;
    }

    /**
     * Select the tab that encloses the linked table, if there is one.
     */
    public void focusEnclosingTab() {
    	Component comp = panel;
    	Component lastComp = comp;
    	
        while (comp != null) {
        	comp = comp.getParent();

            if (comp instanceof JTabbedPane) {
                JTabbedPane tabbedPane = (JTabbedPane) comp;
                
                tabbedPane.setSelectedComponent(lastComp);
                break;
            } else {
            	lastComp = comp;
            }
        }
    }

    /**
     * Perform a forward search.
     * @return a value indicating whether the match was successful or not.
     */
    private boolean findForward() {
        // Find the next instance of the string (if there is a next instance).
        int index = findNextMatch(searchInfo, matchIndex);
        if (index >= 0) {
            // Display a match.
            highlightAndScroll(index);
            
            matchIndex = index;
            matchPosition = toModelPosition(matchIndex);
            
            return true;
        }
        
        // No match is found.
        return false;
    }

	/**
	 * Basic method that finds a view location and converts it to the model
	 * location.
	 * @param _pos Position in the list view.
	 * @return Position in the list model.
	 */
    private int toModelPosition(int _pos) {
		int modelPos = _pos;
    	if (modelPos >= panel.getTable().getColumnCount()) {
        	modelPos = panel.getTable().getModelOffsetPosition(
        			modelPos - panel.getTable().getColumnCount());
        }
		return modelPos;
	}

	/**
     * Perform a backward search.
     * @return a value indicating whether the match was successful or not.
     */
    private boolean findBackward() {
        // Find the previous instance of the search string (if there is one).
        int index = findPreviousMatch(searchInfo, matchIndex);
        if (index >= 0) {
            // Display a match.
            highlightAndScroll(index);

            matchIndex = index;
            matchPosition = toModelPosition(matchIndex);

            return true;
        }
        
        // No match found.
        return false;
    }

    /**
     * Display a match and scroll to it if necessary.
     * @param index index that will be highlighted and scrolled to if necessary.
     */
	private void highlightAndScroll(int index) {
        // Make sure the tab has gained focus.
    	focusEnclosingTab();
    	
        // Get the appropriate highlighter and remove any current highlight.
        // Then add the new highlight.
        if (matchIndex >= 0) {
            final MarkupRegion region = regionAt(matchIndex);
            
            panel.removeHighlight(highlightColor, region);

            // Remove the old header if applicable

            int lastMatchIndex = matchPosition;
            if (matchPosition >= panel.getTable().getColumnCount()) {
                lastMatchIndex = panel.getTable().getViewOffsetPosition(
                        lastMatchIndex
                                - panel.getTable().getTableModel()
                                        .getColumnCount());
            }

            final MarkupRegion lastRegion = regionAt(lastMatchIndex);
            
            panel.removeHighlight(highlightColor, lastRegion);
        }

        final MarkupRegion region = regionAt(index);
        
        panel.addHighlight(highlightColor, region);

        // Compute the row and column from the index.
        int modelIndex = toModelPosition(index);
        int columnCount = panel.getTable().getColumnCount();
        int row = modelIndex / columnCount;
        int column = modelIndex % columnCount;

        // Attempt to get the bounds of the specified matching cell.
        Rectangle bounds = panel.getTable().getCellRect(row, column, true);

        Rectangle r = new Rectangle((int) bounds.getX(),
                (int) bounds.getY() + panel.getTable().getRowHeight(), 
                (int) bounds.getHeight(),
                (int) bounds.getWidth());
        UserInterfaceUtilities.waitForSwing();
        panel.scrollRectToVisible(r);
        UserInterfaceUtilities.waitForSwing();
        panel.scrollRectToVisible(r);
    }

    /**
     * Find the next match for the incremental search given the index of the
     * previous match.
     * @param _searchInfo Current search patterns and flags.
     * @param _index of the previous match.
     * @return index of the next match, or -1 if no further matches are found.
     */
    @SuppressWarnings("PMD.AvoidReassigningParameters")
    private int findNextMatch(DocumentSearchInfo _searchInfo, int _index) {
        final String pattern = _searchInfo.getPattern();

        // Collect the important data to conduct the search.
        final SortableTable sortable = panel.getTable();
        SortableTableModel model = sortable.getTableModel();
        List<SortableTableModel.TableRowData> headerRows = model.getHeaderRowData();
        List<SortableTableModel.TableRowData> rows = model.getRowData();

        // First search all of the header texts.
        if (headerRows.size() > 0) {
            List<SortableTableModel.TableColumnData> headerColumns = headerRows.get(0)
                    .getColumnData();
            for (int column = 0; column < headerColumns.size(); column++) {
                SortableTableModel.TableColumnData columnData = headerColumns.get(column);

                String content = columnData.getContent().trim()
                        .replaceAll(strings[0], "");

                // Check to see if the cell has a match.
                boolean isMatch = Pattern.compile(Pattern.quote(pattern), 
                		Pattern.CASE_INSENSITIVE).matcher(content).find();

                if (isMatch) {
                    final int offsetPos = cellIndex(model.getColumnCount(), 
                    		0, column);
                    
                    if (_index < offsetPos) {
                        return offsetPos;
                    }
                }
            }
        }

        // Search the remaining rows.
        for (int row = 0; row < model.getRowCount(); row++) {
            List<SortableTableModel.TableColumnData> columns = rows.get(
            		sortable.convertRowIndexToModel(row)).getColumnData();

            for (int column = 0; column < columns.size(); column++) {
                SortableTableModel.TableColumnData columnData = columns.get(column);

                String content = columnData.getContent().trim()
                        .replaceAll(strings[0], "");

                // Check to see if the cell has a match.
                boolean isMatch = Pattern.compile(Pattern.quote(pattern), 
                		Pattern.CASE_INSENSITIVE).matcher(content).find();

                if (isMatch) {
                		int offsetPos = cellIndex(model.getColumnCount(), 
	                			row + 1, column);

                    if (_index < offsetPos) {
                        return offsetPos;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Compute the cell index into a one-dimenssional list.
     * @param _columnCount number of columns in the source table.
     * @param _row index of the row to retrieve.
     * @param _column index of the column to retrieve.
     * @return index to the cell in the one-dimensional list.
     */
    private int cellIndex(int _columnCount, int _row, int _column) {
        return (_columnCount * _row) + _column;
    }

    /**
     * Compute the region of a cell index.
     * @param _index Position of the index in the model or view.
     * @return Markup region with the correct bounds.
     */
	private MarkupRegion regionAt(int _index) {
		int modelPos = toModelPosition(_index);
		MarkupRegion region = new MarkupRegion(
				modelPos, modelPos + 1);
		return region;
	}

    /**
     * Find the previous match for the incremental search given the index of the
     * current match.
     * @param _searchInfo Current search patterns and flags.
     * @param _index of the previous match.
     * @return index of the previous match, or -1 if no further matches are
     * found.
     */
    @SuppressWarnings("PMD.AvoidReassigningParameters")
    private int findPreviousMatch(DocumentSearchInfo _searchInfo, int _index) {
        final String pattern = _searchInfo.getPattern();

        // Collect the important data to conduct the search.
        final SortableTable sortable = panel.getTable();
        SortableTableModel model = sortable.getTableModel();
        /*
         * Compute the maximum index to start searching from. This is done by
         * assuming that the value matches all of the cells in the table. That
         * value is one greater than is necessary to cover all of the cells.
         */
        int index = (_index == -1) ? model.getRowCount()
                * model.getColumnCount() + model.getColumnCount() + 1 : _index;

        List<SortableTableModel.TableRowData> headerRows = model.getHeaderRowData();
        List<SortableTableModel.TableRowData> rows = model.getRowData();

        // First search all of the body data from bottom to top.
        for (int row = model.getRowCount() - 1; row >= 0; row--) {
            SortableTableModel.TableRowData rowData = rows.get(
            		sortable.convertRowIndexToModel(row));
            List<SortableTableModel.TableColumnData> columns = rowData.getColumnData();

            for (int column = columns.size() - 1; column >= 0; column--) {
                SortableTableModel.TableColumnData columnData = columns.get(column);

                String content = columnData.getContent().trim()
                        .replaceAll(strings[0], "");

                // Check to see if the cell has a match.
                boolean isMatch = Pattern.compile(Pattern.quote(pattern), 
                		Pattern.CASE_INSENSITIVE).matcher(content).find();

                if (isMatch) {
                    final int offsetPos = cellIndex(model.getColumnCount(), 
                    		row + 1, column);

                    if (index > offsetPos) {
                        return offsetPos;
                    }
                }
            }
        }

        // Search all of the header text afterwards.
        if (headerRows.size() > 0) {
            SortableTableModel.TableRowData rowData = headerRows.get(0);
            List<SortableTableModel.TableColumnData> columns = rowData.getColumnData();

            for (int column = columns.size() - 1; column >= 0; column--) {
                SortableTableModel.TableColumnData columnData = columns.get(column);

                String content = columnData.getContent().trim()
                        .replaceAll(strings[0], "");

                // Check to see if the cell has a match.
                boolean isMatch = Pattern.compile(Pattern.quote(pattern), 
                		Pattern.CASE_INSENSITIVE).matcher(content).find();

                if (isMatch) {
                		final int offsetPos = cellIndex(model.getColumnCount(), 
                				0, column);
                		
                    if (index > offsetPos) {
                        return offsetPos;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Restores an encoded string constant.
     * @param _encoded Encoded characters.
     * @return Decoded, interned string.
     */
    private static String decode(String _encoded) {
        char[] chars = _encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
}
