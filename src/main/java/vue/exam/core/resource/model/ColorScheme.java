package vue.exam.core.resource.model;

/**
 * A named colour scheme a candidate may choose; the default scheme keeps the colours the content gives.
 */
public class ColorScheme {
    private final String name;
    /**
     * True for the scheme that keeps the colours the content gives rather than replacing them.
     */
    private final boolean isDefault;

    public ColorScheme(String name, boolean isDefault) {
        this.name = name;
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
