/*
 * Read-only response action whose value, type and variable names are fixed at construction.
 */
package vue.exam.core.script.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The read-only view of a response action.
 */
public class ImmutableResponseActionImpl implements ImmutableResponseAction {

    private final String actionValue;
    private final ResponseActionType actionType;
    private final List<String> variableNames;

    public ImmutableResponseActionImpl(final String actionValue, final ResponseActionType actionType,
            final List<String> variableNames) {
        this.actionValue = actionValue;
        this.actionType = actionType;
        // The names are copied and the copy is wrapped, so later changes to the caller's list do
        // not show here. Any attempt to change the returned list throws
        // UnsupportedOperationException, and a null list throws NullPointerException here.
        this.variableNames = Collections.unmodifiableList(new ArrayList<String>(variableNames));
    }

    @Override
    public String getActionValue() {
        return actionValue;
    }

    @Override
    public ResponseActionType getActionType() {
        return actionType;
    }

    @Override
    public List<String> getVariableNames() {
        return variableNames;
    }
}
