package vue.exam.driver.init;

/**
 * Told when the driver has started and when it is ready for the candidate.
 */
public interface StartupListener {

    /**
     * Implementations may do nothing, as StubbedStartupListener does.
     */
    void startupComplete();

    void systemReady();
}
