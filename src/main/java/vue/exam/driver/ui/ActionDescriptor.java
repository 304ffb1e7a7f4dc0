package vue.exam.driver.ui;

/**
 * One step of an accommodation: the bean type that runs it and the resource it works on.
 */
public class ActionDescriptor {

    private final String typeName;
    private final String resourcePath;

    /**
     * Both values are kept as given and neither is checked, so either may be null.
     */
    public ActionDescriptor(final String typeName, final String resourcePath) {
        this.typeName = typeName;
        this.resourcePath = resourcePath;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getResourcePath() {
        return resourcePath;
    }
}
