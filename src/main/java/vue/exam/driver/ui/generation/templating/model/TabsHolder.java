package vue.exam.driver.ui.generation.templating.model;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.swing.component.ThemedTabbedPaneUI;

/**
 * A dialog model that shows a value (such as the tabs of a message) under a header.
 *
 * @param <T> the value shown
 */
public class TabsHolder<T> extends EventUpdate<T> {

    private T value;

    public TabsHolder(final AppLog dialogHost, final boolean modal) {
        super(dialogHost, modal, true);
    }

    /** The settings that head the dialog. */
    public DialogSettings getHeader() {
        return getSettings();
    }

    public void setValue(final T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    /** Puts the value's components into the dialog: one as it is, more as tabs in the themed look. */
    @Override
    public void configureDialog(final JDialog dialog) {
        // A value that is null or not a Component array leaves the dialog as it is.
        if (!(value instanceof Component[])) {
            return;
        }
        final Component[] components = (Component[]) value;
        // A single component is shown without tabs. An empty array gives an empty tabbed pane.
        if (components.length == 1) {
            dialog.getContentPane().add(components[0], BorderLayout.CENTER);
        } else {
            final JTabbedPane tabs = new JTabbedPane();
            tabs.setUI(new ThemedTabbedPaneUI());
            for (Component component : components) {
                // The component's name is the tab's title.
                tabs.addTab(component.getName(), component);
            }
            dialog.getContentPane().add(tabs, BorderLayout.CENTER);
        }
        // Validated so the added components are laid out in a dialog that may already be showing.
        dialog.validate();
    } // configureDialog

    @Override
    public void applyResult(final T component) {
        // The result replaces the value shown.
        setValue(component);
    }
}
