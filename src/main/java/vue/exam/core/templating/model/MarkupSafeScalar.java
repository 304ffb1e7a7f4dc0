package vue.exam.core.templating.model;

import freemarker.template.TemplateScalarModel;

/**
 * A string that a template writes as it is (it is already valid markup).
 */
public class MarkupSafeScalar implements TemplateScalarModel {

    private final String value;

    /**
     * The value is written without escaping, so it must already be valid markup.
     */
    public MarkupSafeScalar(final String value) {
        this.value = value;
    }

    @Override
    public String getAsString() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
