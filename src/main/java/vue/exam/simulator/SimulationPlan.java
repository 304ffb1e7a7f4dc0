package vue.exam.simulator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.simulator.model.ModelConfig;
import vue.exam.simulator.model.SimulationSummaryResultType;

/**
 * The plan of a simulation: its models (entries), the named runs (keywords) each enabled model is
 * repeated in, the supporting files, and where the results and the report go.
 */
public interface SimulationPlan {

    void addFile(File newFile);

    void addEntry(ModelConfig mc);

    boolean containsFile(File path);

    void removeFile(File fileToRemove);

    void removeEntry(ModelConfig mc);

    void moveEntryDown(int index);

    void moveEntryUp(int index);

    List<ModelConfig> getEntries();

    List<String> getKeywords();

    List<File> getFiles();

    Collection<SimulationSummaryResultType> getSummaryResultTypes();

    File getBaseDirectory();

    void setBaseDirectory(File baseDirectory);

    File getReportFile();

    void setReportFile(File reportFile);

    boolean isLocked();

    void setLocked(boolean locked);

    boolean isStrict();

    void setStrict(boolean strict);

    String getTitle();

    String getDescription();

    /** @return the exam store (repository) the models are delivered from */
    File getRepositoryFile();

    /**
     * @return the enabled entries
     */
    default List<ModelConfig> getModels() {
        List<ModelConfig> models = new ArrayList<ModelConfig>();
        for (ModelConfig model : getEntries()) {
            // Any non-zero value counts as enabled.
            if (model.getEnabled() != 0) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * @return the names of the runs: each enabled model is repeated in each of them
     */
    default List<String> getRuns() {
        // The runs are the keywords under another name, in the same order.
        return getKeywords();
    }

    /** @return the directory the content sources are versioned against: that of the repository */
    default File getCommonDirectory() {
        // The repository file's own folder; the absolute file makes sure a bare file name still
        // has a parent.
        return getRepositoryFile().getAbsoluteFile().getParentFile();
    }

    /** @return the content source files, in version order: the supporting files */
    default List<File> getSourceFiles() {
        // The same list as the supporting files, so their order is the version order.
        return getFiles();
    }
}
