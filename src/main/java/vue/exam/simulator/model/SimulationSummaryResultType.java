package vue.exam.simulator.model;

/**
 * The kinds of summary a project writes of its runs: into the results database, or by a Groovy script.
 */
public enum SimulationSummaryResultType {
    DB,
    GROOVY
}
