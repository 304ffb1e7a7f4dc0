package vue.exam.core.module.services;

import com.vue.exam.module.ComponentState;

/**
 * Hears the state changes of the exam components, by component name.
 */
public interface ComponentStateService {

    /**
     * Called on each change, keyed by the component's name rather than by the component itself.
     */
    void componentStateChanged(String componentName, ComponentState state);
}
