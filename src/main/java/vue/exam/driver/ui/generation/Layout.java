package vue.exam.driver.ui.generation;

import java.net.URL;

/**
 * A layout of the delivery frame, named by the layout property; its resources are kept in a zip file.
 */
public final class Layout {

    private final String name;

    private Layout(final String name) {
        this.name = name;
    }

    /** The layout the property names. */
    public static Layout fromLayoutProperty(final String layoutProperty) {
        return new Layout(layoutProperty.trim());
    } // fromLayoutProperty

    /** The path of the layout's zip file: the one in a class path directory, else the name beside the program. */
    public String getZipFilePath() {
        final URL url = Layout.class.getResource(name + ".zip");
        return url == null || !"file".equals(url.getProtocol()) ? name + ".zip" : url.getPath();
    } // getZipFilePath
}
