package vue.exam.driver.ui.generation;

/**
 * The templates the dialogs are generated from; each names its template file.
 */
public enum TemplateType {
    NAVIGATOR, STATUS_DIALOG, COMMENT_DIALOG, ACCOMMODATION_DIALOG, SYMBOL_PICKER_DIALOG;

    /** The name of the template file. */
    public String getTemplateName() {
        return name().toLowerCase() + ".ftl";
    }
}
