package vue.exam.core.content;

/**
 * Thrown when two media files of an exam carry the same identifier.
 */
public class DuplicateMediaIdentifierException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so it passes through methods that don't declare it.
     */
    public DuplicateMediaIdentifierException(String message) {
        super(message);
    }
}
