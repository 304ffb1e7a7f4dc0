package vue.exam.core.repo;

/**
 * Thrown when a reference of a store names content the store does not hold.
 */
public class UnsatisfiedReferenceException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message; no underlying cause is chained to it.
     */
    public UnsatisfiedReferenceException(String message) {
        super(message);
    }
}
