/*
 * Maps the three keys to the matching TemplateData value, read at lookup time. An unknown key and
 * a null value both give null, which the template sees as undefined; isEmpty stays false
 * regardless.
 */
package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

/**
 * Hands {@link TemplateData} to a template: {@code caption}, {@code text} and {@code value}.
 */
public class TemplateDataModel implements TemplateHashModel {

    private final TemplateData data;

    public TemplateDataModel(final TemplateData data) {
        this.data = data;
    }

    @Override
    public TemplateModel get(final String key) {
        final String value = "caption".equals(key) ? data.getCaption()
            : "text".equals(key) ? data.getText()
            : "value".equals(key) ? data.getValue()
            : null;
        return value == null ? null : new SimpleScalar(value);
    } // get

    @Override
    public boolean isEmpty() {
        return false;
    }
}
