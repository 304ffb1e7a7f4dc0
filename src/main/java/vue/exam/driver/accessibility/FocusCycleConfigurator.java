/*
 * Builds the keyboard focus cycle of the exam frame, but only when the system property
 * PROPERTY_NAME is true. The frame gets the shared ListFocusTraversalPolicy. The first and last
 * containers each become their own focus cycle root, using layout order inside and handing off to
 * the list policy at their edges. The information bar and the policy are registered with the
 * component registry, and the message pump is attached to the containers. Afterwards findFocusable
 * reads the policy's list to pick a target between the first and last entries.
 */
package vue.exam.driver.accessibility;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.LayoutFocusTraversalPolicy;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.frame.component.ComponentContainer;
import vue.exam.driver.ui.frame.component.ComponentRegistry;

public final class FocusCycleConfigurator {
    /**
     * Assigned in the static block at the end of the class, so it is set before isEnabled can
     * first be called.
     */
    public static final String PROPERTY_NAME;

    private final ListFocusTraversalPolicy policy;

    private final ComponentContainer firstComponent;

    private final ComponentContainer lastComponent;

    public FocusCycleConfigurator(@Nonnull final ComponentRegistry componentRegistry,
                                  @Nonnull final ListFocusTraversalPolicy policy,
                                  @Nonnull final ComponentContainer firstComponent,
                                  @Nonnull final ComponentContainer informationBarComponent,
                                  @Nonnull final JFrame jFrame,
                                  @Nonnull final ComponentContainer lastComponent,
                                  @Nonnull final MessagePump messagePump,
                                  @Nonnull final List<ComponentContainer> containerList) {
        this.policy = policy;
        this.firstComponent = firstComponent;
        this.lastComponent = lastComponent;
        // The fields are stored even when the feature is off, so findFocusable still works against
        // the policy's list.
        if (isEnabled()) {
            configureFrame(policy, jFrame, firstComponent, lastComponent, componentRegistry, informationBarComponent);
            attachMessagePump(containerList, messagePump);
        }
    }

    /**
     * Configures a container.
     * @param policy The focus traversal policy to set.
     * @param container The container to set the policy in.
     */
    private static void configureContainer(@Nonnull final ListFocusTraversalPolicy policy,
                                           @Nonnull final Container container) {
        // Inside the container, tabbing follows layout order. When the layout order would wrap
        // back to the container's own first (or last) component, the fallback asks the list policy
        // for the entry after (or before) the container itself, so focus leaves the container
        // instead of cycling within it.
        container.setFocusTraversalPolicy(new FallbackFocusTraversalPolicy(container, new LayoutFocusTraversalPolicy(), policy));
        container.setFocusTraversalPolicyProvider(true);
        container.setFocusCycleRoot(true);
    }

    /**
     * Configures focus and tab navigation cycle.
     */
    private static void configureFrame(@Nonnull final ListFocusTraversalPolicy policy,
                                       @Nonnull final JFrame frame,
                                       @Nonnull final ComponentContainer firstComponent,
                                       @Nonnull final ComponentContainer lastComponent,
                                       @Nonnull final ComponentRegistry componentRegistry,
                                       @Nonnull final ComponentContainer informatioBarComponent) {
        // Makes the frame the outermost cycle root so the list policy decides the top-level tab
        // order.
        frame.setFocusCycleRoot(true);
        frame.setFocusTraversalPolicyProvider(true);
        frame.setFocusTraversalPolicy(policy);

        configureContainer(policy, firstComponent.getFocusComponent());
        configureContainer(policy, lastComponent.getFocusComponent());
        componentRegistry.registerComponent(informatioBarComponent);
        componentRegistry.registerFocusTraversalPolicy(policy);
    }

    /**
     * Shared state flag checked by the focus traversal code.
     */
    public static int flag = 0;

    private static void attachMessagePump(@Nonnull final List<ComponentContainer> containerList,
                                   @Nonnull final MessagePump messagePump) {
        // The flag is read once before the loop. While it is 0, its initial value, every container
        // in the list receives the pump.
        final int currentFlag = flag;
        for (final ComponentContainer componentContainer : containerList) {
            componentContainer.setMessagePump(messagePump);
            if (currentFlag != 0) {
                break;
            }
        }
    }

    /**
     * Tells whether the accessibility features should be enabled.
     *
     * @return true if the system property {@link #PROPERTY_NAME} is set to "true" (ignoring case). False otherwise.
     */
    public static boolean isEnabled() {
        // Boolean.valueOf yields true only for "true" in any letter case, so an unset property
        // (null) disables the feature.
        return Boolean.valueOf(System.getProperty(PROPERTY_NAME));
    }

    @Nonnull
    List<JComponent> getFocusableComponents() {
        int i = flag;
        // Works on a copy, so removing the first and last entries leaves the policy's own list
        // untouched. Each remove drops only the first matching occurrence.
        final List<JComponent> components = new ArrayList<JComponent>();
        components.addAll(policy.getComponents());
        components.remove(firstComponent.getFocusComponent());
        components.remove(lastComponent.getFocusComponent());
        if (Event.counter != 0) {
            i++;
            FocusCycleConfigurator.flag = i;
        }
        return components;
    }

    @Nullable
    public JComponent findFocusable() {
        // Returns the first usable entry in tab order, excluding the two boundary components, or
        // null when none is enabled and visible.
        JComponent component = null;
        for (final JComponent focusable : getFocusableComponents()) {
            if (ListFocusTraversalPolicy.isUsable(focusable)) {
                component = focusable;
                break;
            }
        }
        return component;
    }

    /**
     * Decodes a string constant by XORing every character with a repeating key.
     */
    private static String decodeString(String s) {
        // Same XOR scheme with the key cycle 15, 17, 40, 36, 33. For example, index 5 gives 5 % 5
        // = 0, so key 15.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Obfuscated string constants.
     */
    static private final String strings;
    static {
        // Runs once at class initialization. PROPERTY_NAME is a static final, so it must be
        // assigned here, exactly once.
        strings = decodeString("");
        PROPERTY_NAME = decodeString("");
    }
}
