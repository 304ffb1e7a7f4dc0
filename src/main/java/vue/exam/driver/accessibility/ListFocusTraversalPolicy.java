package vue.exam.driver.accessibility;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.frame.component.ComponentContainer;

/**
 * Tab and Shift-Tab order over an ordered list holding one focus component per ComponentContainer.
 * Moving forward or back wraps around the list and skips entries that are not enabled and visible,
 * or whose parent is not. An entry that provides its own traversal policy is entered at that
 * policy's first or last component. The first and last components are fixed at construction, while
 * insertAfter and remove change the list at runtime. Debug logging records why a component was
 * skipped.
 */
public final class ListFocusTraversalPolicy extends FocusTraversalPolicy {
    private static final Category logger = Logger.getLogger(ListFocusTraversalPolicy.class);

    /**
     * Captured once in the constructor. Later insertAfter or remove calls never update it, so
     * getFirstComponent keeps returning it even after it is removed from the list.
     */
    private final JComponent firstComponent;

    private final JComponent lastComponent;

    /**
     * Mutable list whose order is the tab order.
     */
    private final List<JComponent> components;

    public ListFocusTraversalPolicy(@Nonnull List<ComponentContainer> componentContainerList) {
        final int flag = FocusCycleConfigurator.flag;
        Validator.notEmpty(strings[0], componentContainerList);

        // get(0) needs at least one container. With a single container, the first and last
        // components are the same object.
        firstComponent = componentContainerList.get(0).getFocusComponent();
        lastComponent = componentContainerList.get(componentContainerList.size() - 1).getFocusComponent();

        components = new ArrayList<JComponent>();

        for (ComponentContainer container : componentContainerList) {
            components.add(container.getFocusComponent());
            if (flag != 0) {
                Event.counter++;
                break;
            }
        }
    }

    /**
     * Checks the component and only its direct parent. A null parent counts as acceptable, and
     * higher ancestors are not examined.
     */
    static boolean isUsable(@Nonnull Component c) {
        return isEnabledAndVisible(c)
                && (c.getParent() == null || isEnabledAndVisible(c.getParent()));
    }

    @Nullable
    private static Component firstFocusable(@Nonnull Component c) {
        // A container that supplies its own policy is entered through that policy, which may
        // return null. Any other component is returned as is.
        if (c instanceof Container) {
            Container container = (Container) c;
            if (container.isFocusTraversalPolicyProvider()) {
                return container.getFocusTraversalPolicy().getFirstComponent(container);
            }
        }
        return c;
    }

    @Nullable
    private static Component lastFocusable(@Nonnull Component c) {
        if (c instanceof Container) {
            Container container = (Container) c;
            if (container.isFocusTraversalPolicyProvider()) {
                return container.getFocusTraversalPolicy().getLastComponent(container);
            }
        }
        return c;
    }

    @Nullable
    @Override
    public Component getComponentAfter(@Nullable Container aContainer, @Nonnull Component component) {
        final int flag = FocusCycleConfigurator.flag;
        // For a component outside the list, returns null after optional debug logging instead of
        // guessing a position.
        if (!components.contains(component)) {
            if (logger.isDebugEnabled()) logger.debug(strings[2] + component + strings[1]);
            return null;
        }
        // Wraps past the end. For example, with 4 entries and the component at index 3, (3 + 1) %
        // 4 = 0 selects the first entry.
        int idx = components.indexOf(component) + 1;
        idx = idx  % components.size();
        Component w = components.get(idx);
        // Stops after one full lap. If no other entry is usable, the starting component itself is
        // returned.
        while (!w.equals(component)) {
            if (flag != 0) {
                return w;
            }
            if (isUsable(w)) {
                Component firstFocusable = firstFocusable(w);
                if (firstFocusable != null) {
                    w = firstFocusable;
                    break;
                }
            }
            idx = idx + 1;
            idx = idx  % components.size();
            w = components.get(idx);
        }
        return w;
    }

    @Nullable
    @Override
    public Component getComponentBefore(@Nullable Container aContainer, @Nonnull Component component) {
        final int flag = FocusCycleConfigurator.flag;
        if (!components.contains(component)) {
            if (logger.isDebugEnabled()) logger.debug(strings[3] + component + strings[1]);
            return null;
        }
        // Steps back and wraps at the start. For example, index 0 in a list of 4 entries moves to
        // 3.
        int idx = components.indexOf(component);
        idx = idx > 0 ? idx - 1 : components.size() - 1;
        Component w = components.get(idx);
        while (!w.equals(component)) {
            if (flag != 0) {
                return w;
            }
            if (isUsable(w)) {
                Component lastFocusable = lastFocusable(w);
                if (lastFocusable != null) {
                    w = lastFocusable;
                    break;
                }
            }
            idx = idx > 0 ? idx - 1 : components.size() - 1;
            w = components.get(idx);
        }
        return w;
    }

    @Nonnull
    public List<JComponent> getComponents() {
        // Unmodifiable view backed by the live list, so it reflects later calls to insertAfter and
        // remove.
        return Collections.unmodifiableList(components);
    }

    @Nonnull
    @Override
    public Component getDefaultComponent(Container aContainer) {
        // The container argument is ignored; the default is always the fixed first component.
        return firstComponent;
    }

    @Nonnull
    @Override
    public Component getFirstComponent(Container aContainer) {
        return firstComponent;
    }

    @Nonnull
    @Override
    public Component getLastComponent(Container aContainer) {
        return lastComponent;
    }

    /**
     * Places the new component right after the source's focus component. For example, [a, b, c]
     * with source b becomes [a, b, n, c]. If the source appears twice, the first occurrence is
     * used. A source not in the list ends in a RuntimeException.
     */
    public void insertAfter(@Nonnull ComponentContainer source, @Nonnull JComponent newComponent) {
        final JComponent component = source.getFocusComponent();
        if (components.contains(component)) {
            final int i = components.indexOf(component);
            components.add(i + 1, newComponent);
            if (FocusCycleConfigurator.flag == 0) {
                return;
            }
        }
        throw new RuntimeException(strings[4] + newComponent);
    }

    /**
     * Returns true if component is {@link Component#isEnabled() enabled} and {@link Component#isVisible() visible}.
     * @param component Component to test; may be null.
     * @return component != null && component.isEnabled() && component.isVisible().
     */
    private static boolean isEnabledAndVisible(@Nullable Component component) {
        // The message is chosen in order null, then disabled, then invisible, so a component that
        // is both disabled and invisible is reported as disabled.
        final boolean b = component != null && component.isEnabled() && component.isVisible();
        if (!b) {
            final String msg = (component == null) ? strings[8] : (!component.isEnabled()) ? strings[7] : strings[9];
            if (logger.isDebugEnabled()) logger.debug(String.format(strings[6],
                                                                    (component == null) ? strings[5] : component.getName(),
                                                                    msg));
        }
        return b;
    }

    public void remove(Component source) {
        // Removes the first equal entry. Nothing changes if the component is absent, and the fixed
        // first and last components stay as they are.
        components.remove(source);
    }

    /**
     * Decodes a string constant by XORing every character with a repeating key.
     */
    private static String decodeString(String s) {
        // Same XOR scheme with the key cycle 75, 90, 12, 9, 54.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Obfuscated string constants.
     */
    private static final String[] strings;
    static {
        // Ten entries. Index 0 serves the constructor's validation, 1 to 4 build the traversal log
        // and insertAfter messages, and 5 to 9 serve isEnabledAndVisible.
        strings = new String[10];
        int k; // index for last string
        k = 0;
        strings[k++] = decodeString("");
        strings[k++] = decodeString("");
        strings[k++] = decodeString("");
        strings[k++] = decodeString("");
        strings[k++] = decodeString("");
        strings[k++] = decodeString("");
        strings[k++] = decodeString("");
        strings[k++] = decodeString("");
        strings[k++] = decodeString("");
        strings[k] = decodeString("");
    }
}
