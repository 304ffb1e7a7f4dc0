/*
 * Gives scripts a read-only view of a Variable by wrapping it and passing every read straight to
 * it. Sub-variables are wrapped in new instances of this class as they are asked for, so a caller
 * walking the tree only ever gets this view back.
 */
package vue.exam.core.script.api;

import java.util.LinkedHashSet;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;

/**
 * The read-only view of a {@link Variable}.
 */
public class ImmutableVariableImpl implements ImmutableVariable {

    private final Variable proxy;

    /**
     * A null variable is refused here, so no getter needs its own null check.
     */
    public ImmutableVariableImpl(final Variable proxy) {
        if (proxy == null) {
            throw new IllegalArgumentException("variable is null");
        }
        this.proxy = proxy;
    }

    @Override
    public String getName() {
        return proxy.getName();
    }

    @Override
    public ImmutableVariable getSubVariable(final String name) {
        final Variable sub = proxy.getSubVariable(name);
        return sub == null ? null : new ImmutableVariableImpl(sub);
    }

    @Override
    public Set<ImmutableVariable> getSubVariables() {
        // Keeps the order in which the variable yields its sub-variables; each call builds fresh
        // wrappers, and as equals is not overridden, two calls never share elements.
        final Set<ImmutableVariable> subs = new LinkedHashSet<ImmutableVariable>();
        for (final Variable sub : proxy.getSubVariables()) {
            subs.add(new ImmutableVariableImpl(sub));
        }
        return subs;
    }

    @Override
    public String getRespIdent() {
        return proxy.getRespIdent();
    }

    @Override
    public String getTitle() {
        return proxy.getTitle();
    }

    @Override
    public String getType() {
        return proxy.getType().name();
    }

    @Override
    public Object objectValue() {
        return proxy.objectValue();
    }

    @Override
    public String valueAsString() {
        return proxy.valueAsString();
    }

    @Override
    public String toString() {
        return proxy.toString();
    }
}
