package vue.exam.core.resource.model;

/**
 * A provider of web material: its name and the URL its material is read from.
 */
public class WebProvider {
    private final String name;
    /**
     * Kept as given; it is not parsed or checked as a URL here.
     */
    private final String url;

    public WebProvider(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
