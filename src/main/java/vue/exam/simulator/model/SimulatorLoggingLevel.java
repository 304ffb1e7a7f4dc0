package vue.exam.simulator.model;

import org.apache.log4j.Level;

/**
 * How much of its log a simulation run keeps, with the log4j level it stands for.
 */
public enum SimulatorLoggingLevel {
    /**
     * Listed from most to least verbose, in the order of the log4j levels they stand for.
     */
    DEBUG(Level.DEBUG),
    INFO(Level.INFO),
    WARN(Level.WARN),
    ERROR(Level.ERROR);

    private final Level level;

    SimulatorLoggingLevel(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
