package vue.exam.core.module;

import com.vue.exam.module.ExamComponentListener;

/**
 * An exam component made by an exam component factory, with the handler that hears its events.
 */
public class ComponentModule {

    /**
     * Typed Object, so the caller casts it to the kind its factory made. Neither field is checked
     * for null.
     */
    private final Object component;

    private final ExamComponentListener handler;

    /**
     * @param component the component: a UI or response component of the module
     * @param handler the handler of the component's events
     */
    public ComponentModule(Object component, ExamComponentListener handler) {
        this.component = component;
        this.handler = handler;
    }

    public Object getComponent() {
        return component;
    } // getComponent

    public ExamComponentListener getHandler() {
        return handler;
    } // getHandler
}
