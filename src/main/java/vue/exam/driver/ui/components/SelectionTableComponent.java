package vue.exam.driver.ui.components;

import java.util.Collection;

import javax.annotation.Nonnull;

import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputListener;
import vue.exam.driver.ui.inputs.RowInput;

/**
 * A selection table: two tables of rows, the available and the selected ones, and buttons to move rows between them.
 */
public interface SelectionTableComponent extends ComponentAdapter2 {

    void addInputListener(InputListener listener);

    void removeInputListener(InputListener listener);

    /**
     * Passes the given rows on as a selection event.
     */
    void fireRowsSelected(SelectionTableRow[] rows);

    InputDescriptor getInputDescriptor();

    Class<RowInput> getInputClass();

    void setRequestFocusEnabled(boolean focusable);

    /**
     * Must not be null, as the annotation requires.
     */
    void setInputComponents(@Nonnull Collection<InputComponent> inputComponents);

    /** Fills the available rows and, when given, the selected rows. */
    void setInputs(RowInput rowInput, RowInput selectedRows);

    void setEditable(boolean editable);

    void loadInput(InputDescriptor descriptor);

    /**
     * keepState decides whether the current state survives the load.
     */
    void loadInputKeepingState(InputDescriptor descriptor, boolean keepState);

    void setInputState(InputState2 state);

    void setViewMode(ViewMode mode);
}
