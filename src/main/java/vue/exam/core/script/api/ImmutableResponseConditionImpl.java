/*
 * Read-only view of a response condition that asks the wrapped condition on every call. Any change
 * to the condition therefore shows through this view.
 */
package vue.exam.core.script.api;

import java.util.List;

import vue.exam.driver.control.evaluators.ResponseCondition;

/**
 * The read-only view of a {@link ResponseCondition}.
 */
public class ImmutableResponseConditionImpl implements ImmutableResponseCondition {

    private final ResponseCondition proxy;

    public ImmutableResponseConditionImpl(final ResponseCondition proxy) {
        if (proxy == null) {
            throw new IllegalArgumentException("condition is null");
        }
        this.proxy = proxy;
    }

    @Override
    public String getTitle() {
        return proxy.getTitle();
    }

    @Override
    public String getKey() {
        return proxy.getKey();
    }

    @Override
    public List<ImmutableResponseAction> getResponseActions() {
        // The condition's own list and operator are passed on without being copied or wrapped.
        // Whether they can be changed depends on the condition itself.
        return proxy.getResponseActions();
    }

    @Override
    public ImmutableResponseOperator getResponseOperator() {
        return proxy.getResponseOperator();
    }
}
