package vue.exam.core.resource.model;

/**
 * A colour in HTML notation (#RRGGBB).
 */
public class ColorResource {
    /**
     * Kept as given; the notation is not checked here.
     */
    private final String htmlColor;

    public ColorResource(String htmlColor) {
        this.htmlColor = htmlColor;
    }

    public String getHtmlColor() {
        return htmlColor;
    }
}
