package vue.exam.driver.ui;

/**
 * Runs an accommodation for a trigger; {@link #stop()} ends a run early.
 */
public interface AccommodationRunner {

    /**
     * resourcePath may be null; AccommodationTask always passes null.
     */
    void run(TriggerEvent event, String resourcePath, ResultCallback callback);

    void stop();
}
