/*
 * Each test starts from a project with one enabled entry, repeated three times, and a project file
 * in a temporary directory. complete() adds the report file and the keyword that validation asks
 * for. The tests check the faults validate returns and the total count of repeats across keywords.
 * They also check the lock file that saving leaves beside the project file: it keeps a second
 * project from opening that file until the first project is closed.
 */
package vue.exam.simulator.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.core.project.ProjectFault;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.DOMException;

import vue.exam.simulator.MessageBundle;

/**
 * A simulation project built in code: validation, its faults, the count of its runs, and its lock.
 * The project's message keys and XML tag names are hidden strings (""), so the faults carry "" as their
 * message and saving stops at the root tag.
 */
class SimulationProjectTest
{
    @TempDir
    Path dir;

    private SimulationProject project;

    private File projectFile;

    @BeforeEach
    void setUp() throws Exception
    {
        // The project file must exist, because the save test later moves its modification time
        // back.
        projectFile = Files.createFile(dir.resolve("example.simproj")).toFile();
        project = new SimulationProject(new MessageBundle(new Properties()));
        project.setProjectFile(projectFile);
        project.setTitle("Example");
        project.setBaseDirectory(dir.resolve("results").toFile());
        project.addEntry(entry("walk-through", 3, 1));
    }

    private ModelConfig entry(final String name, final int repeat, final int enabled)
    {
        ModelConfig model = new ModelConfig(project);
        model.setName(name);
        model.setType(SimulationType.GROOVY_SCRIPT);
        model.setRepeat(repeat);
        // Enabled is an int flag. An entry set to 0 is left out of getModels yet still counted by
        // computeTotalCount.
        model.setEnabled(enabled);
        EntryParameters parameters = new EntryParameters(SimulationType.GROOVY_SCRIPT);
        parameters.put(ParameterKey.ASSESSMENT, "Example Exam");
        model.setParameters(parameters);
        return model;
    }

    private void complete() throws Exception
    {
        project.setReportFile(Files.createFile(dir.resolve("report.txt")).toFile());
        project.addKeyword("first");
    }

    @Test
    void reportsMissingKeywordsAndReportFileThenValidates() throws Exception
    {
        Collection<ProjectFault> faults = project.validate();
        // Without a keyword or a report file, validation gives exactly two faults, both of them
        // errors.
        assertEquals(2, faults.size());
        for (ProjectFault fault : faults) {
            assertTrue(fault.isError());
        }

        complete();
        assertTrue(project.validate().isEmpty());
    }

    @Test
    void entryWithoutAssessmentOrTypeIsAnError() throws Exception
    {
        complete();
        ModelConfig bare = new ModelConfig(project);
        bare.setName("bare");
        // An entry with only a name adds two faults even though the project itself is complete.
        project.addEntry(bare);
        // no simulation type and no assessment
        assertEquals(2, project.validate().size());
    }

    @Test
    void countsEachEntrysRepeatsInEachRun() throws Exception
    {
        complete();
        project.addKeyword("second");
        project.addEntry(entry("second-model", 2, 1));
        project.addEntry(entry("switched-off", 5, 0));

        // Every entry's repeats count once per keyword, whether the entry is enabled or not: (3 +
        // 2 + 5) repeats times 2 keywords gives 20.
        assertEquals((3 + 2 + 5) * 2, project.computeTotalCount().intValue());
        List<ModelConfig> models = project.getModels();
        assertEquals(2, models.size());
        // The runs are the keywords themselves, one run for each keyword.
        assertEquals(project.getKeywords(), project.getRuns());
    }

    @Test
    void saveStopsAtTheHiddenRootTagYetLeavesTheFileLockedAgainstASecondProject() throws Exception
    {
        complete();
        // Saving throws, yet the lock file exists afterwards.
        assertThrows(DOMException.class, () -> project.saveProject(projectFile));
        File lock = new File(projectFile.getAbsolutePath() + ".lock");
        assertTrue(lock.exists());
        // isTouched is false right after the failed save. It turns true once the file's
        // modification time is set back 60000 ms.
        assertFalse(project.isTouched());
        assertTrue(projectFile.setLastModified(projectFile.lastModified() - 60000));
        assertTrue(project.isTouched());

        SimulationProject second = new SimulationProject(new MessageBundle(new Properties()));
        second.setProjectFile(projectFile);
        // The second project gets one error fault mentioning the lock, and it stays unopened.
        List<ProjectFault> faults = second.openProject();
        assertEquals(1, faults.size());
        assertTrue(faults.get(0).isError());
        assertTrue(faults.get(0).toString().contains("locked"));
        assertFalse(second.isOpen());

        // Closing the project that holds the lock deletes the lock file.
        project.close();
        assertFalse(lock.exists());
    }
}
