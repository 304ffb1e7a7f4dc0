package vue.exam.core.resource;

/**
 * Thrown when a resource a caller needs is missing from its container.
 */
public class ResourceNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException(String message, String category, String key) {
        // The parts are joined as given, as in "Missing: color/title".
        super(message + category + '/' + key);
    }
}
