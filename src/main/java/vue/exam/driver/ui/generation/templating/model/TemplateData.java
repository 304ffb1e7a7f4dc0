/*
 * Plain mutable holder of three strings, all null until set. TemplateDataModel reads them on each
 * lookup, so a value set after that model is built still shows.
 */
package vue.exam.driver.ui.generation.templating.model;

/**
 * The values a status or navigator template shows: caption, text and value.
 */
public class TemplateData {

    private String caption;
    private String text;
    private String value;

    public void setCaption(final String caption) {
        this.caption = caption;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getCaption() {
        return caption;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
