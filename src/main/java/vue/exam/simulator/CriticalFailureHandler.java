package vue.exam.simulator;

import org.apache.log4j.Logger;

import vue.exam.driver.ErrorHandler;
import vue.exam.driver.SimulatedSystem;

/**
 * Receives the errors of a simulated delivery that nothing else handles and remembers that the
 * run failed, so that the run can report it once its system returns.
 */
public class CriticalFailureHandler implements ErrorHandler {

    private static final Logger LOG = Logger.getLogger(CriticalFailureHandler.class);

    private SimulatedSystem system;

    private Throwable failure;

    public void setSystem(SimulatedSystem system) {
        this.system = system;
    }

    @Override
    public synchronized void handleError(Throwable throwable) {
        // Only the first failure is kept; later ones are logged but do not replace it.
        if (failure == null) {
            failure = throwable;
        }
        LOG.error("critical failure in the simulated delivery " + system, throwable);
    }

    @Override
    public void handle(Throwable throwable) {
        // Both entry points go through the synchronized method, so the failure is recorded the
        // same way either way.
        handleError(throwable);
    }

    public synchronized boolean hasFailed() {
        return failure != null;
    }
}
