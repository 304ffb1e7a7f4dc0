package vue.exam.simulator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

/**
 * Hears the progress of the simulations a {@link SimulatorManager} runs.
 */
public interface SimulatorEventListener extends EventListener {

    void simulationProgressed(SimulatorProgressEvent event);

    /**
     * The progress of one simulation: its state, where it stands (an index out of a count), the alerts
     * of the run and the messages the runs logged.
     */
    final class SimulatorProgressEvent extends EventObject {

        private static final long serialVersionUID = 1L;

        /** Run-time flag that the simulator's loops read; 0 while they run through. */
        public static int controlFlag;

        /** The states a simulation passes through. */
        public enum SimulationState {
            STARTED,
            COMPLETED_SUCCESSFULLY,
            ALL_COMPLETED_SUCCESSFULLY,
            FAILED
        }

        private final List<String> snapshot;

        private final List<String> messages;

        private final SimulationState state;

        private final int index;

        private final int count;

        public SimulatorProgressEvent(Simulation source, List<String> snapshot, List<String> messages,
                SimulationState state, int index, int count) {
            super(source);
            // Both lists are copied, so messages logged later do not change an event already sent,
            // and listeners cannot modify them.
            this.snapshot = Collections.unmodifiableList(new ArrayList<String>(snapshot));
            this.messages = Collections.unmodifiableList(new ArrayList<String>(messages));
            this.state = state;
            this.index = index;
            this.count = count;
        }

        public List<String> getSnapshot() {
            return snapshot;
        }

        /** @return the messages logged by the runs so far */
        public List<String> getMessages() {
            return messages;
        }

        @Override
        public String toString() {
            // The source is always a Simulation, since the constructor accepts only one.
            return state + ": " + ((Simulation) getSource()).getDescription() + " [" + index + '/' + count + ']';
        }
    }
}
