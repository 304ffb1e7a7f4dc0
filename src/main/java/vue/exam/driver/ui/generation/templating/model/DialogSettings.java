/*
 * Collects the values a dialog template is filled with, through setters that each return the same
 * object so calls chain. Buttons keep the order they were first added in, and the default button
 * is whichever name was set last, either by setDefaultButton or by a selected addButton.
 */
package vue.exam.driver.ui.generation.templating.model;

import java.util.LinkedHashMap;
import java.util.Map;

import vue.exam.driver.ui.dialog.DialogButton;

/**
 * The settings a dialog's template is filled with: heading, title, buttons and the default button.
 */
public class DialogSettings {

    private String heading;
    private String title;
    private String defaultButton;
    /**
     * Insertion ordered: adding a button again replaces its flag but keeps the place it was first
     * added at.
     */
    private final Map<DialogButton, Boolean> buttons = new LinkedHashMap<DialogButton, Boolean>();

    public DialogSettings setHeading(final String heading) {
        this.heading = heading;
        return this;
    }

    public DialogSettings setTitle(final String title) {
        this.title = title;
        return this;
    }

    public DialogSettings setDefaultButton(final String defaultButton) {
        this.defaultButton = defaultButton;
        return this;
    }

    /** Adds a button; a selected button is the default one. */
    public DialogSettings addButton(final DialogButton button, final boolean selected) {
        buttons.put(button, Boolean.valueOf(selected));
        // An unselected button leaves the current default as it is, even if that default names
        // this button.
        if (selected) {
            defaultButton = button.name();
        }
        return this;
    } // addButton

    public String getHeading() {
        return heading;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultButton() {
        return defaultButton;
    }

    /**
     * The map itself is returned, so changes made through it show in these settings.
     */
    public Map<DialogButton, Boolean> getButtons() {
        return buttons;
    }
}
