package vue.exam.simulator;

import com.vue.core.log.LogDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.simulator.SimulatorEventListener.SimulatorProgressEvent;

/**
 * Runs simulations against one exam store: it builds a {@link SimulatorInitializer} for each run,
 * hands the warnings logged during a run to that run's messages, tells its listeners of the progress,
 * and closes the exam store when shut down.
 */
public class SimulatorManager implements LogDispatcher {

    private static final Logger LOG = Logger.getLogger(SimulatorManager.class);

    private final ExamStore examStore;

    /**
     * Copy-on-write, so listeners can be added while progress is being published without
     * disturbing the loop.
     */
    private final List<SimulatorEventListener> listeners = new CopyOnWriteArrayList<SimulatorEventListener>();

    private Simulation current;

    private boolean shutDown;

    public SimulatorManager(ExamStore examStore) {
        this.examStore = examStore;
    }

    public ExamStore getExamStore() {
        return examStore;
    }

    public void addSimulatorEventListener(SimulatorEventListener listener) {
        listeners.add(listener);
    }

    public void publishProgress(SimulatorProgressEvent event) {
        for (SimulatorEventListener listener : listeners) {
            listener.simulationProgressed(event);
        }
    }

    /**
     * Builds the delivery of the simulation and runs it.
     *
     * @throws IllegalStateException if the simulation fails
     */
    public void simulate(Simulation simulation) {
        // Set for the length of the run so warnings logged during it reach this simulation;
        // cleared even when the run throws.
        current = simulation;
        try {
            new SimulatorInitializer(this, simulation, this).run();
        } finally {
            current = null;
        }
    }

    /**
     * Adds a warning or error logged during a run to the messages of the run.
     */
    @Override
    public void dispatch(LoggingEvent event) {
        // Read once into a local, so the check and the use see the same simulation.
        Simulation simulation = current;
        // Only warnings and worse are kept; events logged outside a run are dropped.
        if (simulation != null && event.getLevel().isGreaterOrEqual(Level.WARN)) {
            simulation.logMessage(event.getRenderedMessage());
        }
    }

    /**
     * Closes the exam store; later calls do nothing.
     */
    public synchronized void shutdown() {
        if (shutDown) {
            return;
        }
        // Marked before closing, so a close that fails is not tried again.
        shutDown = true;
        try {
            examStore.close();
        } catch (ExamStoreException ex) {
            LOG.error("could not close the exam store", ex);
        }
    }
}
