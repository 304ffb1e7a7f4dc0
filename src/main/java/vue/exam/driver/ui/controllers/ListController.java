package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.core.util.FilterType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FilteredListItem;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.SelectionTableComponent;
import vue.exam.driver.ui.components.SelectionTableRow;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.dialog.DialogFactory;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.RowInput;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * The controller of a filtered list item: the candidate narrows the rows of a data table with filter
 * inputs (combo boxes whose choices come from a table of their own, or text fields) and selects rows
 * of it in a selection table; a selection is valid when every key is a row of the table.
 */
public final class ListController extends AbstractInputController<FilteredListItem> {

    /**
     * The table whose rows the filters narrow and the candidate selects from; isValidSelection and
     * findRow check keys against all of its rows.
     */
    final DataTable dataTable;
    /** The tables the combo box filters take their choices from, by the filters' hints. */
    private final Map<String, DataTable> filterTables;
    /** The specs of the filter inputs, as the content gives them. */
    private final InputSlot[] filterSpecs;
    /** The filter inputs, bound to their components. */
    InputSlot[] inputs = new InputSlot[0];
    /** The choice of a combo box filter that filters nothing. */
    final TransferablePairInput emptyChoice;
    /** Tells the candidate that no row passes the filters. */
    final DialogFactory messageBox;
    /** Held busy while the rows are filtered. */
    final UiController progress;
    /** The selection table, given the rows that pass the filters. */
    SelectionTableComponent listener;
    /** The rows selected so far. */
    RowInput selectionTable;
    private ExamContentComponent[] components = new ExamContentComponent[0];

    /**
     * @param node the filtered list item: its data table ({@link AttributeKey#DATA_TABLE}) and its filters
     *        ({@link AttributeKey#FILTERS}), each the combo box or text field at its input component index,
     *        with the page components of its indexes, the column it filters by (its target) and its label; a
     *        combo box takes its choices from its own data table
     */
    public ListController(final int index, final ContentNode node, final FilteredListItem model,
            final ResponseStore persistence, final DialogFactory messageBox, final UiController progress) {
        super(index, model, persistence);
        this.dataTable = new DataTable((ContentNode) node.getAttribute(AttributeKey.DATA_TABLE));
        final ContentNode[] filters = (ContentNode[]) node.getAttribute(AttributeKey.FILTERS);
        final Map<String, DataTable> tables = new LinkedHashMap<String, DataTable>();
        // A list without filters gets no filter specs, so only the selection table is bound.
        this.filterSpecs = new InputSlot[filters == null ? 0 : filters.length];
        for (int i = 0; i < filterSpecs.length; i++) {
            final ContentNode filter = filters[i];
            final String target = (String) filter.getAttribute(AttributeKey.TABLE_COLUMN_TARGET);
            final Integer[] indexes = (Integer[]) filter.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
            final boolean combo = NodeType.COMBO_BOX.equals(filter.getType());
            filterSpecs[i] = new ChoiceInputSpec(filter.getName(),
                    (Integer) filter.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX),
                    indexes == null ? new Integer[0] : indexes, target, (String) filter.getAttribute(AttributeKey.LABEL),
                    combo ? FilterType.COMBO_BOX : FilterType.TEXT_FIELD);
            if (combo) {
                // Keyed by the filter's column target, which is the hint getFilterTable is asked
                // with; two combo boxes with the same target share the later one's table.
                tables.put(target, new DataTable((ContentNode) filter.getAttribute(AttributeKey.DATA_TABLE)));
            }
        }
        this.filterTables = Collections.unmodifiableMap(tables);
        this.emptyChoice = new TransferablePairInput("", "");
        this.messageBox = messageBox;
        this.progress = progress;
    }

    /** The table the combo box filter of the hint takes its choices from. */
    DataTable getFilterTable(final String hint) {
        return filterTables.get(hint);
    } // getFilterTable

    /** Filters the rows of the table by the filter inputs, away from the event thread. */
    void loadRows() {
        // Set busy before the thread starts, so the page shows busy for the whole time the rows
        // are filtered.
        progress.setBusy(true);
        final Thread loader = new Thread(new RowInputLoader(this), "list-rows");
        // A daemon thread, so a filter still running never keeps the JVM from exiting.
        loader.setDaemon(true);
        loader.start();
    } // loadRows

    /** Whether every key names a row of the table. */
    public boolean isValidSelection(final String[] keys) {
        // Rebuilt from every row of the table on each call; an empty key array is always valid.
        final Map<String, String> rows = rowsByKey();
        for (String key : keys) {
            if (!rows.containsKey(key)) {
                return false;
            }
        }
        return true;
    } // isValidSelection

    /** The rows of the keys, as a row input; keys not in the table are left out. */
    public RowInput findRow(final String[] keys) {
        return buildRowInput(keys, dataTable);
    }

    /** The rows of the keys in the table: each row's key with its shown cell, under the shown headers. */
    RowInput buildRowInput(final String[] keys, final DataTable table) {
        final Map<String, String> rows = rowsByKey(table);
        // Rows keep the order of the keys, and a key given twice adds its row twice.
        final List<SelectionTableRow> selected = new ArrayList<SelectionTableRow>(keys.length);
        for (String key : keys) {
            if (rows.containsKey(key)) {
                selected.add(new SelectionTableRow(key, new String[] { rows.get(key) }));
            }
        }
        final Integer[] visible = table.getVisibleColumnIndices();
        // One weight per shown column, from its width; a column without a width weighs 0.
        final Integer[] weights = new Integer[visible.length];
        for (int i = 0; i < visible.length; i++) {
            weights[i] = Integer.valueOf(table.getColumn(visible[i].intValue()).getWidth());
        }
        return new RowInput(table.getVisibleColumnHeaders(), weights,
            selected.toArray(new SelectionTableRow[selected.size()]));
    } // buildRowInput

    private Map<String, String> rowsByKey() {
        return rowsByKey(dataTable);
    }

    private static Map<String, String> rowsByKey(final DataTable table) {
        final Map<String, String> rows = new LinkedHashMap<String, String>();
        for (TransferablePairInput row : table.getRowInputs(null, null)) {
            // If two rows share a key, the later row's value wins.
            rows.put(row.getKey(), row.getValue());
        }
        return rows;
    } // rowsByKey

    /** Whether the candidate may change the selection. */
    public boolean isInteractive() {
        return shouldBeActive();
    }

    /**
     * Rows chosen in the selection table are the response; a change of a filter input filters the rows
     * of the table again.
     */
    @Override
    protected boolean handleEvent(final InputEvent event) {
        final InputDescriptor input = event.getInput();
        // Only a row input is a selection; any other input is taken as a filter change, reloads
        // the rows and is reported as not handled.
        if (input instanceof RowInput) {
            selectionTable = (RowInput) input;
            getModel().setSelectedRow(input);
            recordResponse(0, input);
            return true;
        }
        loadRows();
        return false;
    } // handleEvent

    @Override
    protected void onActiveChanged(final boolean active) {
        for (ExamContentComponent component : components) {
            component.getComponent().setEnabled(active);
        }
    }

    /** Binds the filter inputs and the selection table, and fills the table with the rows that pass. */
    @Override
    protected void bindComponents2(final ExamContentComponent[] contentComponents) {
        // Copied, so later changes to the caller's array do not change which components are
        // enabled.
        this.components = contentComponents.clone();
        // The table starts from the item's stored selection, so a revisited page shows its earlier
        // rows.
        selectionTable = getModel().getSelectedRow();
        for (ExamContentComponent component : contentComponents) {
            if (component instanceof SelectionTableComponent) {
                listener = (SelectionTableComponent) component;
                listener.addInputListener(this);
            }
        }
        // Built after the selection table listener is added; the rows loaded next use these
        // inputs.
        inputs = FilterComponentBinding.createAll(filterSpecs, this, contentComponents);
        loadRows();
    } // bindComponents2

    @Override
    public void detach() {
        if (listener != null) {
            listener.removeInputListener(this);
            listener = null;
        }
        for (InputSlot input : inputs) {
            ((FilterComponentBinding) input).getComponent().removeListener(this);
            input.reset();
        }
        // Emptied so a later view mode change or second detach does not touch the old components.
        inputs = new InputSlot[0];
        components = new ExamContentComponent[0];
    }

    @Override
    public void onInputChanged(final int inputIndex, final InputDescriptor inputDescriptor) {
    }

    @Override
    public String getDisplayText() {
        return getModel().getName();
    }

    /** Selects only the rows that the correct-response operators of the item's response compare it to. */
    @Override
    public void applyCorrectResponses(final ResponseRuleSet rules) {
        if (rules == null) {
            return;
        }
        final List<String> keys = new ArrayList<String>();
        for (ImmutableResponseOperator operator : rules.getAllCorrectResponseOperators()) {
            // Only EQUAL operators of this item's response count; the response name is compared
            // ignoring case.
            if (getModel().getName().equalsIgnoreCase(operator.getRespident())
                    && ResponseOperatorType.EQUAL.equals(operator.getResponseOperatorType())) {
                keys.add(operator.getComparisonTarget());
            }
        }
        // No matching operator clears the selection; keys not in the table are dropped, so the
        // selection may still hold no rows.
        select(keys.isEmpty() ? null : findRow(keys.toArray(new String[keys.size()])));
    } // applyCorrectResponses

    /** Clears the response: no row is selected. */
    @Override
    public void refresh() {
        select(null);
    }

    /** Makes the rows the response and shows them selected in the table, if it is bound. */
    private void select(final RowInput rows) {
        selectionTable = rows;
        // The selection is stored and recorded even while unbound; the rows are reloaded only when
        // the table is bound, to show it.
        getModel().setSelectedRow(rows);
        recordResponse(0, rows);
        if (listener != null) {
            loadRows();
        }
    } // select

    @Override
    public void applyFixedChoices(final ResponseRuleSet rules) {
    }

    @Override
    public void applyViewMode(final ViewMode viewMode, final ResponseRuleSet responseRuleSet) {
        if (listener != null) {
            listener.setViewMode(viewMode);
        }
        for (InputSlot input : inputs) {
            ((FilterComponentBinding) input).getComponent().onViewModeChanged(viewMode);
        }
    }

    @Override
    public void clearRules(final ResponseRuleSet responseRuleSet) {
        // Nothing to do
    }
}
