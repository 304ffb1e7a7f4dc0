package vue.exam.driver.control.providers.appstore;

/**
 * A running instance of an application that an item offers to the candidate.
 */
public interface Application extends Comparable {

    /**
     * @return the descriptor this application was created from.
     */
    ApplicationDescriptor getDescriptor();

    /**
     * @return the native handle of the application, -1 when it has none.
     */
    int getHandle();

    boolean isAlive();

    boolean isVisible();

    void toBack();

    void toFront();

    void start();

    void stop();
}
