package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FilteredListItem;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.SelectionTableRow;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.RowInput;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * The controller of a filtered list item: the candidate selects rows of a data table; a selection
 * is valid when every key is a row of the table.
 */
public final class ListController extends AbstractInputController<FilteredListItem> {

    final DataTable dataTable;
    private ExamContentComponent[] components = new ExamContentComponent[0];

    public ListController(final int index, final FilteredListItem model, final ResponseStore persistence,
            final DataTable dataTable) {
        super(index, model, persistence);
        this.dataTable = dataTable;
    }

    /** Whether every key names a row of the table. */
    public boolean isValidSelection(final String[] keys) {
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
        final List<SelectionTableRow> selected = new ArrayList<SelectionTableRow>(keys.length);
        for (String key : keys) {
            if (rows.containsKey(key)) {
                selected.add(new SelectionTableRow(key, new String[] { rows.get(key) }));
            }
        }
        final Integer[] visible = table.getVisibleColumnIndices();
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
            rows.put(row.getKey(), row.getValue());
        }
        return rows;
    } // rowsByKey

    /** Whether the candidate may change the selection. */
    public boolean isInteractive() {
        return shouldBeActive();
    }

    @Override
    protected boolean handleEvent(final InputEvent event) {
        recordResponse(0, event.getInput());
        return true;
    }

    @Override
    protected void onActiveChanged(final boolean active) {
        for (ExamContentComponent component : components) {
            component.getComponent().setEnabled(active);
        }
    }

    @Override
    protected void bindComponents2(final ExamContentComponent[] contentComponents) {
        this.components = contentComponents.clone();
    }

    @Override
    public void detach() {
        components = new ExamContentComponent[0];
    }

    @Override
    public void onInputChanged(final int inputIndex, final InputDescriptor inputDescriptor) {
    }

    @Override
    public String getDisplayText() {
        return getModel().getName();
    }

    @Override
    public void applyCorrectResponses(final ResponseRuleSet rules) {
    }

    @Override
    public void applyFixedChoices(final ResponseRuleSet rules) {
    }

    @Override
    public void applyViewMode(final ViewMode viewMode, final ResponseRuleSet responseRuleSet) {
    }

    @Override
    public void clearRules(final ResponseRuleSet responseRuleSet) {
    }
}
