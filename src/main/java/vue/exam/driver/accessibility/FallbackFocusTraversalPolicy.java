package vue.exam.driver.accessibility;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import vue.exam.driver.ui.controllers.MultipleChoiceFocusTraversalPolicy;

/**
* A focus traversal policy which delegates to another focus traversal policy. If the delegate
* has reached the end of the focus cycle, this policy falls back on the assigned focus traversal
* policy to determine the next component.
*/
final class FallbackFocusTraversalPolicy extends FocusTraversalPolicy {
    private final FocusTraversalPolicy delegate;
    private final FocusTraversalPolicy fallback;
    private final Container root;

    public FallbackFocusTraversalPolicy(@Nonnull final Container root,
                                        @Nonnull final FocusTraversalPolicy delegate,
                                        @Nonnull final FocusTraversalPolicy fallback) {
        this.root = root;
        this.fallback = fallback;
        this.delegate = delegate;
    }

    @Nullable
    @Override
    public Component getComponentAfter(@Nonnull final Container aContainer, @Nonnull final Component component) {
        Component c = delegate.getComponentAfter(aContainer, component);
        c = resolveComponent(c);
        if (c != null && c.equals(getFirstComponent(aContainer))) {
            c = fallback.getComponentAfter(aContainer, root);
        }
        return c;
    }

    @Nullable
    @Override
    public Component getComponentBefore(@Nonnull final Container aContainer, @Nonnull final Component component) {
        Component c = delegate.getComponentBefore(aContainer, component);
        c = resolveComponent(c);
        if (c != null && c.equals(getLastComponent(aContainer))) {
            c = fallback.getComponentBefore(aContainer, root);
        }
        return c;
    }

    @Nullable
    @Override
    public Component getFirstComponent(@Nonnull final Container aContainer) {
        final Component c = delegate.getFirstComponent(aContainer);
        return resolveComponent(c);
    }

    @Nullable
    @Override
    public Component getLastComponent(@Nonnull final Container aContainer) {
        final Component c = delegate.getLastComponent(aContainer);
        return resolveComponent(c);
    }

    @Nullable
    @Override
    public Component getDefaultComponent(@Nonnull final Container aContainer) {
        final Component c = delegate.getDefaultComponent(aContainer);
        return resolveComponent(c);
    }

    /**
    * If the component's focus cycle root uses a {@link MultipleChoiceFocusTraversalPolicy}, resolves it
    * to that policy's selected component, or to the first component of that cycle if none is selected.
    *
    * @param c component in a traversal policy, may be {@code null}.
    * @return the component to process, may be {@code null}.
    */
    private static Component resolveComponent(@Nullable final Component c) {
        Component result = c;
        if (c != null) {
            final Container focusCycleRootAncestor = c.getFocusCycleRootAncestor();
            if (focusCycleRootAncestor != null) {
                final FocusTraversalPolicy focusTraversalPolicy = focusCycleRootAncestor.getFocusTraversalPolicy();
                if (focusTraversalPolicy != null && focusTraversalPolicy instanceof MultipleChoiceFocusTraversalPolicy) {
                    result = ((MultipleChoiceFocusTraversalPolicy) focusTraversalPolicy).getSelectedComponent();
                    if (result == null) {
                        result = focusTraversalPolicy.getFirstComponent(focusCycleRootAncestor);
                    }
                }
            }
        }
        return result;
    }
}
