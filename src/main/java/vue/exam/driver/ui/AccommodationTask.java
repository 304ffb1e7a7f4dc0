/*
 * Wraps one accommodation run as a Runnable so it can run on another thread. It calls the runner
 * with the trigger and callback, passing no resource path.
 */
package vue.exam.driver.ui;

import org.apache.log4j.Logger;

/**
 * Runs an accommodation away from the event thread.
 */
class AccommodationTask implements Runnable {

    private static final Logger LOG = Logger.getLogger(AccommodationTask.class);

    private final AccommodationRunner runner;
    private final TriggerEvent event;
    private final ResultCallback callback;

    AccommodationTask(final AccommodationRunner runner, final TriggerEvent event, final ResultCallback callback) {
        this.runner = runner;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            runner.run(event, null, callback);
        } catch (final RuntimeException e) {
            LOG.error(event.getReferenceId(), e);
        }
    } // run
}
