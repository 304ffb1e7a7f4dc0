package vue.exam.core.resource;

import java.awt.Component;
import java.awt.Dimension;

/**
 * A width and a height, each in pixels or, ending in '%', in percent of the size of a reference component.
 */
public class DimensionResource {
    private final String width;
    private final String height;

    public DimensionResource(String width, String height) {
        this.width = width;
        this.height = height;
    }

    /** @return the size, percentages taken of the size of the given component */
    public Dimension getDimension(Component reference) {
        // Without a reference the base is 0, so every percentage resolves to 0.
        Dimension base = reference == null ? new Dimension(0, 0) : reference.getSize();
        return new Dimension(resolve(width, base.width), resolve(height, base.height));
    } // getDimension

    private static int resolve(String value, int base) {
        String v = value.trim();
        // Truncates toward zero: "50%" of 301 gives 150, and "12.9" gives 12. A value that is not
        // a number throws NumberFormatException.
        if (v.endsWith("%"))
            return (int) (base * Double.parseDouble(v.substring(0, v.length() - 1)) / 100.0);
        return (int) Double.parseDouble(v);
    } // resolve
}
