package vue.exam.driver.ui.generation;

import java.util.Locale;

/**
 * The templates the dialogs are generated from; each names its template file.
 */
public enum TemplateType {
    NAVIGATOR, STATUS_DIALOG, COMMENT_DIALOG, ACCOMMODATION_DIALOG, SYMBOL_PICKER_DIALOG;

    /** The name of the template file. */
    public String getTemplateName() {
        return name().toLowerCase(Locale.ROOT) + ".ftl";
    }
}
