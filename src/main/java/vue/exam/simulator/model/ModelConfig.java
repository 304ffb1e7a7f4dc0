package vue.exam.simulator.model;

import com.vue.core.project.DefaultProjectFault;
import com.vue.core.project.ProjectFault;
import com.vue.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One entry (model) of a simulation project: the kind of simulation, its script file, how many times it
 * is repeated for each run, its parameters and logging level. Its files lie below the project's base
 * directory, in a folder named after the entry.
 */
public class ModelConfig {

    private final SimulationProject project;

    private String name = "";

    private String description = "";

    private int repeat = 1;

    /**
     * Kept as an int; any non-zero value means enabled.
     */
    private int enabled = 1;

    private File file;

    private SimulatorLoggingLevel loggingLevel = SimulatorLoggingLevel.INFO;

    private boolean step;

    private SimulationType type;

    /**
     * Starts empty, so the assessment, input and exposure getters return null until values are
     * put.
     */
    private EntryParameters parameters = new EntryParameters(null);

    private boolean dirty;

    public ModelConfig(SimulationProject project) {
        this.project = project;
    }

    /**
     * Checks the entry.
     *
     * @return the faults found
     */
    public Collection<ProjectFault> validate() {
        List<ProjectFault> faults = new ArrayList<ProjectFault>();
        // The name becomes a folder name below the base directory, so it must be non-empty and
        // free of unsafe characters.
        if (!FileUtil.isSafeName(name)) {
            faults.add(new DefaultProjectFault(true, "entry name \"" + name + "\" is empty or holds one of "
                    + FileUtil.unsafeCharacters()));
        }
        if (type == null) {
            faults.add(new DefaultProjectFault(true, "entry " + name + " has no simulation type"));
        }
        if (repeat < 1) {
            faults.add(new DefaultProjectFault(true, "entry " + name + " repeats " + repeat + " times"));
        }
        // An entry may have no file; a file that is set must exist.
        if (file != null && !file.exists()) {
            faults.add(new DefaultProjectFault(true, "entry " + name + ": file not found: " + file));
        }
        // The assessment is read from the parameters, so an entry without an ASSESSMENT value is a
        // fault.
        if (getAssessmentName() == null) {
            faults.add(new DefaultProjectFault(true, "entry " + name + " names no assessment"));
        }
        // All faults are collected rather than stopping at the first.
        return faults;
    }

    /**
     * @return the number of iterations of this entry in each run: its repeat count, or 0 when disabled
     */
    public int getSize() {
        // A disabled entry has no iterations: repeat 3 gives 3 when enabled and 0 when not.
        return enabled != 0 ? repeat : 0;
    }

    public String getAssessmentName() {
        // Null when the parameter is unset; a value of another type throws ClassCastException.
        return (String) parameters.get(ParameterKey.ASSESSMENT);
    }

    public File getInputFile() {
        return (File) parameters.get(ParameterKey.INPUT_FILE);
    }

    public File getExposureFile() {
        return (File) parameters.get(ParameterKey.EXPOSURE_FILE);
    }

    public File getLogFile() {
        // One log file per entry, shared by all its runs and iterations.
        return new File(getDirectory(), "simulation.log");
    }

    /**
     * @return the file the delivery of the given run and iteration writes its result to
     */
    public File getResultFile(String runName, int iteration) {
        // Entry m1, run A, iteration 2 gives m1/A/result-2.xml below the base directory.
        return new File(new File(getDirectory(), runName), "result-" + iteration + ".xml");
    }

    /**
     * @return the file the simulator writes the attributes of the given run and iteration to
     */
    public File getOutputFile(String runName, int iteration) {
        return new File(new File(getDirectory(), runName), "output-" + iteration + ".txt");
    }

    private File getDirectory() {
        // Follows the current name and the project's base directory, so renaming the entry moves
        // where all its files are looked for.
        return new File(project.getBaseDirectory(), name);
    }

    /**
     * @return true if the run keeps a full (debug) log
     */
    public boolean isDumpEnabled() {
        // Only the DEBUG level counts as a dump.
        return loggingLevel == SimulatorLoggingLevel.DEBUG;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Every setter marks the entry dirty; only setDirty clears it.
        dirty = true;
    }

    public void setDescription(String description) {
        this.description = description;
        dirty = true;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
        dirty = true;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
        dirty = true;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
        dirty = true;
    }

    public SimulatorLoggingLevel getLoggingLevel() {
        return loggingLevel;
    }

    public void setLoggingLevel(SimulatorLoggingLevel loggingLevel) {
        this.loggingLevel = loggingLevel;
        dirty = true;
    }

    public boolean isStep() {
        return step;
    }

    public void setStep(boolean step) {
        this.step = step;
        dirty = true;
    }

    public SimulationType getType() {
        return type;
    }

    public void setType(SimulationType type) {
        this.type = type;
        dirty = true;
    }

    public EntryParameters getParameters() {
        return parameters;
    }

    public void setParameters(EntryParameters parameters) {
        this.parameters = parameters;
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
