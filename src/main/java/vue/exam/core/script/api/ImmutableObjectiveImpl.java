/*
 * Wraps an objective model so that scripts can read its name and text. The same object also serves
 * as a reporting group whose name is the objective's name.
 */
package vue.exam.core.script.api;

import vue.exam.driver.control.items.ObjectiveModel;

/**
 * The read-only view of an item's objective.
 */
public class ImmutableObjectiveImpl implements ImmutableObjective, ImmutableReportingGroup {

    private final ObjectiveModel proxy;

    /**
     * A null objective is rejected here, so the getters cannot fail on a null objective later.
     */
    public ImmutableObjectiveImpl(final ObjectiveModel proxy) {
        if (proxy == null) {
            throw new IllegalArgumentException("objective is null");
        }
        this.proxy = proxy;
    }

    @Override
    public String getName() {
        return proxy.getName();
    }

    @Override
    public String getText() {
        return proxy.getText();
    }
}
