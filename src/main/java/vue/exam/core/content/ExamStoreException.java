package vue.exam.core.content;

/**
 * Thrown when an exam store cannot be opened, read or written, or holds malformed content.
 */
public class ExamStoreException extends Exception {
    private static final long serialVersionUID = 1L;

    public ExamStoreException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, such as the IOException of a file that could not be read or written.
     */
    public ExamStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
