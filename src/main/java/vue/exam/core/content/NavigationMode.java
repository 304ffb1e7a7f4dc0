package vue.exam.core.content;

/**
 * How a candidate moves through the items of a section.
 */
public enum NavigationMode {
    LINEAR, NONLINEAR;

    public static NavigationMode fromString(String value) {
        for (NavigationMode mode : values()) {
            if (mode.name().equalsIgnoreCase(value))
                return mode;
        }
        // A null or unknown value falls back to NONLINEAR instead of failing.
        return NONLINEAR;
    } // fromString
}
