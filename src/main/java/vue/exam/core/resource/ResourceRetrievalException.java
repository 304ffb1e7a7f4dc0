package vue.exam.core.resource;

/**
 * Thrown when a resource cannot be read or turned into the object it describes.
 */
public class ResourceRetrievalException extends Exception {
    /**
     * Checked, unlike ResourceNotFoundException, so callers must handle a failed read.
     */
    private static final long serialVersionUID = 1L;

    public ResourceRetrievalException(String message) {
        super(message);
    }

    public ResourceRetrievalException(String message, Throwable cause) {
        super(message, cause);
    }
}
