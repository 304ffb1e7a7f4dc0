package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.SimpleNumber;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

/**
 * Hands the navigator to its template: {@code itemCount}, the number of items listed.
 */
public class NavigatorTemplateModel implements TemplateHashModel {

    private final NavigatorModel model;

    public NavigatorTemplateModel(final NavigatorModel model) {
        this.model = model;
    }

    @Override
    public TemplateModel get(final String key) {
        // Every other key gives null, which the template treats as missing.
        return "itemCount".equals(key) ? new SimpleNumber(model.getRowCount()) : null;
    }

    @Override
    public boolean isEmpty() {
        // Never reported empty, even with no rows.
        return false;
    }
}
