package vue.exam.simulator;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;

import vue.exam.simulator.model.SimulationProject;
import vue.exam.simulator.model.SimulatorLoggingLevel;

/**
 * One simulated delivery: an iteration of a model of a project, within a named run. The
 * {@link SimulatorInitializer} builds the delivery from it and hands itself back to
 * {@link #execute(SimulatorInitializer, List)}.
 */
public interface Simulation {

    /**
     * Builds the system through the initializer, runs it and publishes its progress.
     *
     * @param snapshot receives the alerts of the run
     */
    void execute(SimulatorInitializer initializer, List<String> snapshot);

    /**
     * Takes the run's index, counted from 1, and the number of runs, as the simulator passes them.
     */
    String describe(int runIndex, int count);

    /**
     * The name of the run this simulation belongs to; its result files lie in a folder of that
     * name.
     */
    String getName();

    /**
     * The iteration of the model this simulation is, counted from 1.
     */
    int getIterations();

    String getDescription();

    /**
     * Where the result writer writes the attributes the system collected.
     */
    File getOutputFile();

    SimulatorLoggingLevel getLoggingLevel();

    String getModelName();

    File getLogFile();

    SimulationProject getResultSettings();

    int getModelSize();

    boolean isComplete();

    boolean isReportEnabled();

    boolean isDumpEnabled();

    /**
     * Called by the manager for each warning or error logged while this simulation runs.
     */
    void logMessage(String message);

    Set<File> getFiles();

    /** Adds the simulation's own bean definitions to the delivery's registry. */
    void registerBeans(BeanDefinitionRegistry registry);

    void setBeanFactory(SecondaryBeanFactory beanFactory) throws BeansException;

    String getAssessmentName();

    void selectAssessment(String name);

    /** @return the plan whose common directory and source files version the delivery's content */
    SimulationPlan getSourceSet();

    boolean isProfileClickedOptional();

    boolean isRestartExposureFileSupported();

    File getRestartExposureFilePath();

    /** @return the files with masking data for the delivery */
    Set<File> getMaskFiles();

    /** @return true if the simulator shuts down after this run */
    boolean isCleanUpEnabled();

    int getRunIndex();

    int getRunCount();
}
