/*
 * Runs a fixed list of steps for a trigger while its component is highlighted. getRunner hands out
 * one shared StepRunner. Its run saves the component's background and paints the highlight color.
 * It then creates each step's runner from the bean factory by type name and runs it with that
 * step's resource path, and finally restores the saved background. stop sets a flag that is
 * checked before each step and stops the step in progress.
 */
package vue.exam.driver.ui;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The accommodation of a trigger: its steps, run one after the other by the beans their types name,
 * while the trigger's component is highlighted.
 */
public class TriggerHandler {

    private final List<ActionDescriptor> actions;
    private final SecondaryBeanFactory factory;
    private final Color highlightColor;
    /**
     * Built on the first getRunner call and shared by every later caller.
     */
    private AccommodationRunner runner;

    public TriggerHandler(final List<ActionDescriptor> actions, final SecondaryBeanFactory factory,
            final Color highlightColor) {
        this.actions = actions;
        this.factory = factory;
        this.highlightColor = highlightColor;
    }

    public synchronized AccommodationRunner getRunner() {
        if (runner == null) {
            runner = new StepRunner();
        }
        return runner;
    } // getRunner

    /** Runs the steps in turn until they end or it is stopped. */
    private final class StepRunner implements AccommodationRunner {
        private volatile boolean stopped;
        /**
         * The runner of the step in progress, null between runs; it is volatile so that a stop on
         * another thread sees the step that run has just set.
         */
        private volatile AccommodationRunner current;

        @Override
        public void run(final TriggerEvent event, final String resourcePath, final ResultCallback callback) {
            stopped = false;
            final Component component = event.getComponent();
            final Color background = component == null ? null : component.getBackground();
            setBackground(component, highlightColor);
            try {
                for (ActionDescriptor action : actions) {
                    if (stopped) {
                        break;
                    }
                    current = factory.create(action.getTypeName());
                    current.run(event, action.getResourcePath(), callback);
                }
            } finally {
                current = null;
                setBackground(component, background);
            }
        } // run

        @Override
        public void stop() {
            stopped = true;
            // Copied to a local because run's finally block may set current to null between the
            // check and the call.
            final AccommodationRunner step = current;
            if (step != null) {
                step.stop();
            }
        } // stop

        /**
         * Changes are posted to the Swing event thread; a null color is skipped, so a component
         * whose saved background was null keeps the highlight.
         */
        private void setBackground(final Component component, final Color color) {
            if (component != null && color != null) {
                SwingUtilities.invokeLater(() -> component.setBackground(color));
            }
        }
    }
}
