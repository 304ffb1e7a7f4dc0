/*
 * Exposes DialogSettings to FreeMarker by reading the settings on every lookup, so values set
 * after the model is built still reach the template. Missing string values and unknown keys both
 * return null, which the template sees as undefined.
 */
package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.SimpleScalar;
import freemarker.template.SimpleSequence;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.Configuration;

import vue.exam.driver.ui.dialog.DialogButton;

/**
 * Hands a dialog's settings to its template: {@code heading}, {@code title}, {@code defaultButton}
 * and the sequence {@code buttons} of button names.
 */
public class SettingsTemplateModel implements TemplateHashModel {

    private final DialogSettings settings;

    public SettingsTemplateModel(final DialogSettings settings) {
        this.settings = settings;
    }

    @Override
    public TemplateModel get(final String key) {
        if ("heading".equals(key)) {
            return scalar(settings.getHeading());
        }
        if ("title".equals(key)) {
            return scalar(settings.getTitle());
        }
        if ("defaultButton".equals(key)) {
            return scalar(settings.getDefaultButton());
        }
        if ("buttons".equals(key)) {
            // A new sequence is built on each lookup, holding every added button's name in
            // insertion order, whether selected or not.
            final SimpleSequence names = new SimpleSequence(
                new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_30).build());
            for (DialogButton button : settings.getButtons().keySet()) {
                names.add(button.name());
            }
            return names;
        }
        return null;
    } // get

    @Override
    public boolean isEmpty() {
        // Always false, even when every value is null.
        return false;
    }

    private static TemplateModel scalar(final String value) {
        // Null maps to null rather than to an empty scalar, so the template can test whether the
        // key is present.
        return value == null ? null : new SimpleScalar(value);
    }
}
