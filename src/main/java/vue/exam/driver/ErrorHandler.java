package vue.exam.driver;

/**
 * Receives the errors that components cannot handle themselves.
 */
public interface ErrorHandler
{
    /**
     * The two methods are meant to do the same handling.
     */
    void handleError(Throwable throwable);

    /**
     * Same as {@link #handleError(Throwable)}.
     */
    void handle(Throwable throwable);
}
