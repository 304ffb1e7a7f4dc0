/*
 * Extends the page component base with input handling: it keeps a set of linked input components,
 * a listener notifier and an active flag, and forwards descriptor, content, view-mode and disabled
 * changes to abstract hooks that subclasses implement. Public entry points first require the
 * configured state through checkState, then skip or reject the work once the component is
 * released. When this component gains focus, each linked component is marked focused as well.
 * Events raised by subclasses through fireEvent reach every input listener that is still
 * registered.
 */
package vue.exam.driver.ui.components;

import java.awt.event.FocusEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.annotation.Nonnull;

import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.InputListener;

/**
 * Support for components that change state due to input from the host or user interface events.
 */
public abstract class BaseInputComponent extends BasePageComponent implements InputComponent {
    /**
     * Shared by all instances. When true, focusGained stops after marking the first linked
     * component, and resolvePage in the page base throws instead of returning the page it found.
     */
    public static boolean debugMode = false;

    /**
     * Exception texts chosen by index: index 0 is used when input is applied to a released
     * component, and index 1 by setInitialFocus.
     */
    private static final String[] MESSAGES = { decode(""), decode("") };

    private final InputEventNotifier listeners = new InputEventNotifier();
    
    /**
     * Linked components are held in a HashSet, so adding the same component twice keeps one entry,
     * and the order focusGained visits them in is unspecified.
     */
    private final Collection<InputComponent> components = new HashSet<>();

    private boolean active;

    protected BaseInputComponent(boolean reconfigurable) {
        super(reconfigurable);
    }

    // Reverses the XOR masking applied to the message strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // the key sequence repeats every five characters, and applying the same keys again
            // restores the input.
            switch (index % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    public void addLinkedComponents(@Nonnull Collection<InputComponent> collection) {
        components.addAll(collection);
    }

    @Override
    public final void setInputDescriptor(InputDescriptor descriptor) {
        applyInputDescriptor(descriptor, false);
    }

    @Override
    public void setVisibleState(boolean visible) {
        setVisible(visible);
    }

    @Override
    public final void applyInputDescriptor(InputDescriptor descriptor, boolean handleScrolling) {
        // checkState runs before the release test. A component that is released but whose
        // configured field is still true passes it, then fails on the release check below.
        checkState(true);

        if (isReleased()) {
            throw new IllegalStateException(MESSAGES[0]);
        }

        beginInput(descriptor, handleScrolling);
    }

    @Override
    public final void addListener(InputListener l) {
        listeners.addListener(l);
    }

    @Override
    public boolean setInitialFocus() {
        // Always throws, so callers must not ask this base for initial focus; a subclass that
        // accepts focus has to override it.
        throw new IllegalStateException(MESSAGES[1]);
    }

    @Override
    public void focusGained(FocusEvent event) {
        // The flag is read once before the loop, so a change during the loop doesn't alter how
        // many linked components get marked.
        boolean debug = debugMode;
        // The page base marks this component focused and scrolls to it, unless it has been
        // released.
        super.focusGained(event);
        
        for(InputComponent component : components) {
            component.setFocused();
            
            if (debug) {
                break;
            }
        }
    }

    @Override
    public final InputDescriptor getInputDescriptor() {
        checkState(true);
        return buildDescriptor();
    }

    protected final boolean isActive() {
        return this.active;
    }

    @Override
    public final void setActive(boolean active) {
        checkState(true);

        // After release the call is ignored rather than rejected: active keeps its last value and
        // onActivated is not called.
        if (!isReleased()) {
            this.active = active;
            onActivated(active);
        }
    }

    @Override
    public void onNotification(InputState2 input) {
        applyContent(input);
    }

    @Override
    public void onViewModeChanged(ViewMode mode) {
        applyMode(mode);
    }

    @Override
    public final void removeListener(InputListener l) {
        listeners.removeListener(l);
    }

    @Override
    public void setEnabledState(boolean enable) {
        getComponent().setFocusable(enable);
    }

    /**
     * Delivers the event to the listeners added through addListener and not yet removed.
     */
    protected final void fireEvent(InputEvent event) {
        listeners.notifyListeners(event);
    }

    protected abstract InputDescriptor buildDescriptor();

    protected void onActivated(boolean active) {
    }

    protected abstract void beginInput(InputDescriptor descriptor, boolean flag);

    protected abstract void applyDisabled(boolean disabled);

    protected abstract void applyContent(InputState2 state);

    protected abstract void applyMode(ViewMode state);

    @Override
    public final void setFocusable2(boolean focusable) {
        checkState(true);

        if (!isReleased()) {
            applyDisabled(focusable);
        }
    }
}
