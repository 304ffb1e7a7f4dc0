package vue.exam.core.resource;

/**
 * Thrown when a resource a caller needs is missing from its container.
 */
public class ResourceNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String category;
    private final String key;

    public ResourceNotFoundException(String message, String category, String key) {
        super(message + category + '/' + key);
        this.category = category;
        this.key = key;
    }

    public String getCategory() {
        return category;
    }

    public String getKey() {
        return key;
    }
}
